/*
 * An AsyncTask that fetches one JSON page of articles in the background and fills its own article
 * list and total. On the main thread it passes them, with the caller's widget map and setWidgets,
 * back through GetArticles. The constructor's values are only carried through to that callback.
 */
package com.brareza.namirakala.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.namirakala.items.ArticleItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads articles from the url it is executed with and hands them to the listener exactly once;
 * result is false when the shop can't be read. pos is the home item's index, type the list's
 * orientation.
 */
public class LoadArticlesClass extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    private final String pos;
    private final GetArticles listener;
    private final String type;
    private final HashMap<String, String> widget;
    private final int setWidgets;
    private final ArrayList<ArticleItem> articles = new ArrayList<>();
    private int totalItems = 0;

    public LoadArticlesClass(Context context, String pos, GetArticles listener, String type, HashMap<String, String> widget, int setWidgets) {
        this.context = context;
        this.pos = pos;
        this.listener = listener;
        this.type = type;
        this.widget = widget;
        this.setWidgets = setWidgets;
    }

    @Override
    protected Boolean doInBackground(String... url) {
        // Only url[0] is used, and makeFullAddress prefixes relative paths with the site address.
        // A null answer ends with false and an empty list.
        JSONObject json = new WebRequest().makeWebServiceCall(context, GC.makeFullAddress(url[0], "", context), "GET");
        if (json == null)
            return false;
        try {
            // total is read first, so it can stay set even when parsing the items then fails.
            totalItems = json.getInt("total");
            JSONArray items = json.getJSONArray("items");
            for (int k = 0; k < items.length(); k++) {
                JSONObject item = items.getJSONObject(k);
                articles.add(new ArticleItem(item.getString("id"), item.getString("title"), item.getString("summary"), item.getString("image")));
            }
            return true;
        } catch (JSONException e) {
            GC.monitorLog("LoadArticlesClass: " + e);
            // Cleared so the listener never gets a half-filled list after a bad item.
            articles.clear();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // pos must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException, here on the main thread.
        listener.getArticlesList(Integer.parseInt(pos), type, result, isCancelled(), totalItems, articles, widget, setWidgets);
    }

    public interface GetArticles {
        void getArticlesList(int pos, String x, boolean result, boolean cancelled, int totalItems, ArrayList<ArticleItem> articleList, HashMap<String, String> hashMap, int setWidgets);
    }
}
