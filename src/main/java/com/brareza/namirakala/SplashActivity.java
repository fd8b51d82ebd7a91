/*
 * Runs at launch. It bumps the "app_running_counter" preference, then LoadHome fetches the home
 * JSON for this phone's model off the main thread, and openHome turns that JSON into extras for
 * MainActivity. URL building and the network call happen in doInBackground, and openHome runs back
 * on the main thread from onPostExecute. If either the request or the parse fails, the splash
 * stays open and shows the connection error text instead of moving on.
 */
package com.brareza.namirakala;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brareza.namirakala.customclasses.DBHelper;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customclasses.WebRequest;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.BannerImageItem;
import com.brareza.namirakala.items.SliderImageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The launcher: counts the run, reads the home description from the shop, stores the server time
 * and opens the home screen with the home items, banners and slides. It says so when the shop
 * can't be read.
 */
public class SplashActivity extends AppCompatActivity {

    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusText = new TypefacedTextView(this);
        statusText.setGravity(Gravity.CENTER);
        statusText.setText(R.string.loading);
        setContentView(statusText);
        // Writes back the stored count plus one, so the count grows by one on every launch.
        GC.setIntPreference(this, "app_running_counter", GC.getIntPreference(this, "app_running_counter") + 1);
        new LoadHome().execute(((AppStarter) getApplication()).phoneModel);
    }

    class LoadHome extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... model) {
            try {
                // The model name is URL-encoded before it is appended, so spaces and reserved
                // characters in Build.MODEL survive. GC.makeFullAddress then completes the
                // address.
                String url = GC.makeFullAddress(getString(R.string.home_url) + URLEncoder.encode(model[0], "UTF-8"), "", SplashActivity.this);
                return new WebRequest().makeWebServiceCall(SplashActivity.this, url, "GET");
            } catch (Exception e) {
                // Any failure here, whether in encoding or in the call, becomes null, which
                // onPostExecute treats as a connection error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject home) {
            try {
                if (home != null) {
                    openHome(home);
                    return;
                }
            } catch (JSONException e) {
                // A missing or mistyped field is logged and falls through to the same error text
                // as a failed request. The early return above is what skips that text on success.
                GC.monitorLog("home: " + e);
            }
            statusText.setText(R.string.connection_error);
        }
    }

    private void openHome(JSONObject home) throws JSONException {
        Intent intent = new Intent(this, MainActivity.class);
        JSONArray homeItems = home.getJSONArray("home_items");
        byte countHorizontalProducts = 0;
        for (int i = 0; i < homeItems.length(); i++) {
            JSONObject item = homeItems.getJSONObject(i);
            HashMap<String, String> homeItem = new HashMap<>();
            // Every key of the item is copied, each value in its string form through getString, so
            // MainActivity gets one flat string map per item as extra "homeItem" + index.
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                homeItem.put(key, item.getString(key));
            }
            // Items typed "product" or "vertical_products", in any letter case, are counted, and
            // the count goes out as countHorizontalProducts.
            if (homeItem.get("type").equalsIgnoreCase("product") || homeItem.get("type").equalsIgnoreCase("vertical_products"))
                countHorizontalProducts++;
            intent.putExtra("homeItem" + i, homeItem);
        }
        ArrayList<BannerImageItem> banners = new ArrayList<>();
        JSONArray bannersArray = home.getJSONArray("banners");
        for (int i = 0; i < bannersArray.length(); i++) {
            JSONObject banner = bannersArray.getJSONObject(i);
            banners.add(new BannerImageItem(banner.getString("image"), banner.getString("link"), banner.getString("title"),
                    banner.getString("position"), banner.getString("type")));
        }
        ArrayList<SliderImageItem> slides = new ArrayList<>();
        JSONArray slidesArray = home.getJSONArray("slider");
        for (int i = 0; i < slidesArray.length(); i++) {
            JSONObject slide = slidesArray.getJSONObject(i);
            slides.add(new SliderImageItem(slide.getString("image"), slide.getString("link"), slide.getString("title")));
        }

        AppStarter app = (AppStarter) getApplication();
        DBHelper localDB = app.appDB;
        // Row 10 holds "0" until a first run stores the server time in it.
        boolean dbIsExist = !localDB.getInfoData(10).equals("0");
        // The dbIsExist check above must read row 10 before this write replaces its "0"; read
        // afterwards, it would be true on every run.
        localDB.updateInfo(10, "serverTime", String.valueOf(home.getLong("server_time")));
        app.timeZone = (float) home.getDouble("time_zone");
        app.updateVersionCode = home.getInt("update_version_code");
        app.phonePageId = home.getString("phone_page_id");

        intent.putExtra("countHomeItems", (byte) homeItems.length());
        intent.putExtra("countHorizontalProducts", countHorizontalProducts);
        intent.putExtra("bannerImages", banners);
        intent.putExtra("sliderImages", slides);
        intent.putExtra("sliderDimensionX", home.getInt("slider_dimension_x"));
        intent.putExtra("sliderDimensionY", home.getInt("slider_dimension_y"));
        intent.putExtra("dbIsExist", dbIsExist);
        intent.putExtra("pageNeedUpdate", home.getBoolean("page_need_update"));
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the home screen does not
        // come back here.
        finish();
    }
}
