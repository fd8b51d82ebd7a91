/*
 * Fetches one parent's pages with a GET to url[0] and maps each entry of the items array onto a
 * StickyPageItem through its setters. The list goes straight to the context, cast to
 * GetParentPagesI, together with the widget map and stage string given at construction. No failure
 * flag is passed. A failed request and a bad entry both give an empty list, so the receiver sees
 * an error the same way as a parent with no pages.
 */
package com.brareza.namirakala.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.namirakala.items.StickyPageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the pages under one parent from the url it is executed with and hands them to the context
 * exactly once, for the widget named by stage; the list is empty when the shop can't be read.
 */
public class LoadParentPages extends AsyncTask<String, Void, ArrayList<StickyPageItem>> {

    private final Context context;
    private final HashMap<String, String> widget;
    private final String stage;

    public LoadParentPages(Context context, HashMap<String, String> widget, String stage) {
        this.context = context;
        this.widget = widget;
        this.stage = stage;
    }

    @Override
    protected ArrayList<StickyPageItem> doInBackground(String... url) {
        // Created first so every path, failure included, returns a list and the callback never
        // receives null.
        ArrayList<StickyPageItem> pages = new ArrayList<>();
        JSONObject json = new WebRequest().makeWebServiceCall(context, GC.makeFullAddress(url[0], "", context), "GET");
        if (json == null)
            return pages;
        try {
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject page = items.getJSONObject(i);
                StickyPageItem item = new StickyPageItem();
                item.setPageId(page.getString("id"));
                item.setPageImage(page.getString("image"));
                item.setPageModule(page.getString("module"));
                item.setPageOrder(page.getString("order"));
                item.setPageParent(page.getString("parent"));
                item.setPageTitle(page.getString("title"));
                String menuTitle = page.getString("menu_title");
                // Falls back to the page title when menu_title is empty or the text "null".
                // Android's org.json getString turns a JSON null into that text, which is why it
                // is compared as a string. Example: menu_title null and title "Phones" gives menu
                // title "Phones".
                item.setMenuTitle(!menuTitle.equals("null") && !menuTitle.isEmpty() ? menuTitle : item.getPageTitle());
                pages.add(item);
            }
        } catch (JSONException e) {
            GC.monitorLog("LoadParentPages: " + e);
            // One bad entry empties the list, so the pages are delivered all or none.
            pages.clear();
        }
        return pages;
    }

    /**
     * The context must implement GetParentPagesI; stage is handed back so the receiver can tell
     * which request the pages answer.
     */
    @Override
    protected void onPostExecute(ArrayList<StickyPageItem> pages) {
        ((GetParentPagesI) context).getParentPages(pages, widget, stage);
    }

    public interface GetParentPagesI {
        void getParentPages(ArrayList<StickyPageItem> pagesList, HashMap<String, String> hash_map, String stage);
    }
}
