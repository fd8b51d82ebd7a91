/*
 * Fetches the incredible offers with a GET to the url given at construction and turns each entry
 * of the items array into an IncredibleProductsItem. off_percent is read as an int and start and
 * end as longs. The list itself is the task's result, so only the constructor fields link the
 * background step and the main-thread step. onPostExecute casts the context to
 * GetIncredibleProductsInterface and reports success as whether the list is non-null. widget and
 * setWidgets pass through unchanged, and position -1 and an empty category fill the other slots.
 */
package com.brareza.namirakala.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.namirakala.items.IncredibleProductsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the incredible offers and hands them to the context, exactly once; the list is null when
 * the shop can't be read.
 */
public class LoadIncrediblesProducts extends AsyncTask<Void, Void, ArrayList<IncredibleProductsItem>> {

    private final Context context;
    private final String url;
    private final HashMap<String, String> widget;
    private final int setWidgets;

    public LoadIncrediblesProducts(Context context, String url, HashMap<String, String> widget, int setWidgets) {
        this.context = context;
        this.url = url;
        this.widget = widget;
        this.setWidgets = setWidgets;
    }

    @Override
    protected ArrayList<IncredibleProductsItem> doInBackground(Void... voids) {
        // execute takes no arguments because the url comes from the constructor.
        JSONObject json = new WebRequest().makeWebServiceCall(context, GC.makeFullAddress(url, "", context), "GET");
        if (json == null)
            return null;
        try {
            ArrayList<IncredibleProductsItem> offers = new ArrayList<>();
            JSONArray items = json.getJSONArray("items");
            for (int k = 0; k < items.length(); k++) {
                JSONObject item = items.getJSONObject(k);
                // getInt and getLong throw JSONException when a value cannot be read as a number,
                // which drops the whole list, not just this entry.
                offers.add(new IncredibleProductsItem(item.getString("id"), item.getString("title"), item.getString("subtitle"),
                        item.getString("image"), item.getString("price"), item.getString("old_price"), item.getInt("off_percent"),
                        item.getLong("start"), item.getLong("end")));
            }
            return offers;
        } catch (JSONException e) {
            GC.monitorLog("LoadIncrediblesProducts: " + e);
            // Null rather than an empty list, so the callback receives false instead of a partial
            // list.
            return null;
        }
    }

    /**
     * An empty items array still counts as success: the list is non-null but holds no offers.
     */
    @Override
    protected void onPostExecute(ArrayList<IncredibleProductsItem> offers) {
        ((GetIncredibleProductsInterface) context).GetIncredibleProducts(offers != null, -1, "", offers, widget, setWidgets);
    }

    public interface GetIncredibleProductsInterface {
        void GetIncredibleProducts(boolean result, int position, String category, ArrayList<IncredibleProductsItem> hList, HashMap<String, String> hash_map, int setWidgets);
    }
}
