/*
 * Fetches the brands list with a GET through WebRequest and turns each entry of its items array
 * into a BrandItem in the background, keeping the image_path value alongside. onPostExecute then
 * casts the context to GetBrands and calls it on the main thread with the success flag, the list
 * and that path. The widget map and setWidgets count pass through unchanged, and position -1 and
 * an empty string fill the callback's other slots. brands and imagePath are fields written in
 * doInBackground and read in onPostExecute, so a task instance serves one request only.
 */
package com.brareza.namirakala.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.namirakala.items.BrandItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the brands from the url it is executed with and hands them to the context, with the path
 * their images are under, exactly once; result is false when the shop can't be read.
 */
public class LoadBrands extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    private final HashMap<String, String> widget;
    private final int setWidgets;
    private final List<BrandItem> brands = new ArrayList<>();
    private String imagePath = "";

    public LoadBrands(Context context, HashMap<String, String> widget, int setWidgets) {
        this.context = context;
        this.widget = widget;
        this.setWidgets = setWidgets;
    }

    @Override
    protected Boolean doInBackground(String... url) {
        // Only url[0] is read, so execute must be given at least one url or this throws
        // ArrayIndexOutOfBoundsException.
        JSONObject json = new WebRequest().makeWebServiceCall(context, GC.makeFullAddress(url[0], "", context), "GET");
        // A null answer means the request failed; brands and imagePath stay empty, so the callback
        // gets false with an empty list.
        if (json == null)
            return false;
        try {
            imagePath = json.getString("image_path");
            JSONArray items = json.getJSONArray("items");
            for (int k = 0; k < items.length(); k++) {
                JSONObject item = items.getJSONObject(k);
                brands.add(new BrandItem(item.getString("id"), item.getString("title"), item.getString("image")));
            }
            return true;
        } catch (JSONException e) {
            GC.monitorLog("LoadBrands: " + e);
            // A missing key stops the loop part way, so clearing drops the brands already added.
            // imagePath is read before the items, so it may still hold the loaded path when the
            // result is false.
            brands.clear();
            return false;
        }
    }

    /**
     * Runs on the main thread; the context must implement GetBrands or the cast throws
     * ClassCastException.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        ((GetBrands) context).GetBrands(result, -1, "", brands, imagePath, widget, setWidgets);
    }

    /**
     * This task always passes -1 for position and an empty string for x.
     */
    public interface GetBrands {
        void GetBrands(boolean result, int position, String x, List<BrandItem> brandsList, String imagePath, HashMap<String, String> homeItem, int setWidgets);
    }
}
