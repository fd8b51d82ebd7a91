/*
 * Fetches a product widget's items with a GET and turns each into a ProductThumbItem through its
 * setters, taking thumb as the image url and product_status as an int. The listener doubles as the
 * Context for the request, so it must be both a Context and a GetProductsI. onPostExecute reports
 * success as whether the list is non-null. It passes back the url, widget map, type and setWidgets
 * from the constructor, and index twice, so the receiver can match the answer to the widget that
 * asked.
 */
package com.brareza.namirakala.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.namirakala.items.ProductThumbItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the first page of a product widget's products and hands them to the listener, which is
 * also the context of the request. The listener is called exactly once, with success false and
 * no list when the shop can't be read.
 */
public class LoadProducts extends AsyncTask<Void, Void, ArrayList<ProductThumbItem>> {

    private final GetProductsI listener;
    private final String type;
    private final String url;
    private final HashMap<String, String> widget;
    private final int index;
    private final int setWidgets;

    public LoadProducts(GetProductsI listener, String type, String url, HashMap<String, String> widget, int index, int setWidgets) {
        this.listener = listener;
        this.type = type;
        this.url = url;
        this.widget = widget;
        this.index = index;
        this.setWidgets = setWidgets;
    }

    @Override
    protected ArrayList<ProductThumbItem> doInBackground(Void... voids) {
        // A listener that is not a Context throws ClassCastException here, on the background
        // thread.
        Context context = (Context) listener;
        JSONObject json = new WebRequest().makeWebServiceCall(context, GC.makeFullAddress(url, "", context), "GET");
        if (json == null)
            return null;
        try {
            ArrayList<ProductThumbItem> products = new ArrayList<>();
            JSONArray items = json.getJSONArray("items");
            for (int k = 0; k < items.length(); k++) {
                JSONObject itemObj = items.getJSONObject(k);
                ProductThumbItem product = new ProductThumbItem();
                product.setImageUrl(itemObj.getString("thumb"));
                product.setTitle(itemObj.getString("title"));
                product.setPrice(itemObj.getString("price"));
                product.setOldPrice(itemObj.getString("old_price"));
                product.setUniqueId(itemObj.getString("id"));
                // A product_status that cannot be read as an int throws and drops the whole list,
                // just as a missing key does.
                product.setProductStatus(itemObj.getInt("product_status"));
                products.add(product);
            }
            return products;
        } catch (JSONException e) {
            GC.monitorLog("LoadProducts: " + e);
            // Null, not an empty list, so the callback gets success false. An empty items array
            // instead gives success true with no products.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ProductThumbItem> products) {
        // index fills both the index and position arguments. currentUrl is the url given at
        // construction, not the full address built by GC.makeFullAddress for the request.
        listener.GetProducts(products != null, index, url, products, widget, index, type, setWidgets);
    }

    public interface GetProductsI {
        void GetProducts(boolean success, int index, String currentUrl, ArrayList<ProductThumbItem> productsList, HashMap<String, String> homeItem, int position, String type, int setWidgets);
    }
}
