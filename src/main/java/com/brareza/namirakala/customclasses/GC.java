package com.brareza.namirakala.customclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brareza.namirakala.AppStarter;
import com.brareza.namirakala.CategoryList;
import com.brareza.namirakala.CategoryProducts;
import com.brareza.namirakala.ProductPage;
import com.brareza.namirakala.R;
import com.brareza.namirakala.items.PageInfoItem;
import com.brareza.namirakala.items.StickyPageItem;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Shared helpers: the settings file shipped in assets, preferences, sizes, the shop's addresses,
 * Persian numbers and the routes to the app's pages.
 */
public class GC {

    /** Two weeks in seconds, the unit of the stored server time. */
    public static final long TwoWeek = 14 * 24 * 3600;

    /** The settings file once read, by name. */
    private static final HashMap<String, JSONObject> configs = new HashMap<>();

    private static JSONObject getConfig(Context context, String name) {
        JSONObject config = configs.get(name);
        if (config == null) {
            try {
                InputStream in = context.getAssets().open(name + ".json");
                config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
            } catch (Exception e) {
                monitorLog("getConfig " + name + ": " + e);
                config = new JSONObject();
            }
            configs.put(name, config);
        }
        return config;
    }

    public static String getStringConfig(Context context, String name, String key) {
        return getConfig(context, name).optString(key);
    }

    public static boolean getBoolConfig(Context context, String name, String key) {
        return getConfig(context, name).optBoolean(key);
    }

    public static int getIntConfig(Context context, String name, String key) {
        return getConfig(context, name).optInt(key);
    }

    /** Id of the page whose children are the top categories. */
    public static String getCategoriesParentId(Context context) {
        return getStringConfig(context, "global_config", "categories_parent_id");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public static void setLongPreference(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static int getIntPreference(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void setIntPreference(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void monitorLog(String message) {
        Log.d("namirakala", message);
    }

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean StringIsNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width in dp of a category thumb, so that whole thumbs of at least thumbWidth plus padding
     * fill screenWidth (dp).
     */
    public static int getCategoryThumbWidth(int thumbWidth, int padding, int screenWidth) {
        int columns = Math.max(1, screenWidth / (thumbWidth + padding));
        return screenWidth / columns - padding;
    }

    /**
     * Width in px of a product thumb near staticWidth, so that whole thumbs fill the screen, or,
     * when fullColumns is false, the last one shows by half as a sign that the list scrolls.
     */
    public static float getDynamicThumbWidthInPx(int staticWidth, boolean fullColumns, int padding, int screenWidth) {
        float columns = Math.max(1, screenWidth / (staticWidth + padding));
        if (!fullColumns)
            columns += 0.5f;
        return screenWidth / columns - padding;
    }

    /** The entries of a home item as the query part of a url: key=value pairs joined by &. */
    public static String makeQuery(HashMap<String, String> items) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> item : items.entrySet()) {
                if (query.length() > 0)
                    query.append('&');
                query.append(URLEncoder.encode(item.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(item.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            monitorLog(e.toString());
        }
        return query.toString();
    }

    /** A shop address under site_address, with extra appended. Full addresses stay as they are. */
    public static String makeFullAddress(String url, String extra, Context context) {
        return (url.startsWith("http") ? url : context.getString(R.string.site_address) + url) + extra;
    }

    /** The image url asking for the width of the screen divided in columns. */
    public static String makeImageUrlByDeviceWidth(Context context, String url, int columns) {
        if (url.isEmpty())
            return url;
        return url + (url.contains("?") ? "&" : "?") + "width=" + getScreenWidth(context) / columns;
    }

    public static String toPersianNumber(String text) {
        StringBuilder persian = new StringBuilder();
        for (char c : text.toCharArray())
            persian.append(c >= '0' && c <= '9' ? (char) ('۰' + c - '0') : c);
        return persian.toString();
    }

    /** A price in Persian digits with thousands separated: "1250000" gives "۱,۲۵۰,۰۰۰". */
    public static String toPersianMoney(String price) {
        try {
            return toPersianNumber(String.format(java.util.Locale.US, "%,d", Long.parseLong(price)));
        } catch (NumberFormatException e) {
            return toPersianNumber(price);
        }
    }

    /** Seconds from serverTime to the time of end; end holds seconds as its time. */
    public static long getTimeDifferent(Context context, Date end, long serverTime) {
        return end.getTime() - serverTime;
    }

    /** The time left until end as hours:minutes:seconds in Persian digits. */
    public static String makeIncredibleTime(Context context, Date end, long serverTime) {
        long left = Math.max(0, getTimeDifferent(context, end, serverTime));
        return toPersianNumber(String.format(java.util.Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
    }

    /** The basket icon with the count on a red badge when there is something in the basket. */
    public static Drawable buildCounterDrawable(Context context, final int count, int drawableId) {
        return new LayerDrawable(new Drawable[]{context.getResources().getDrawable(drawableId)}) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                if (count > 0) {
                    Rect bounds = getBounds();
                    float radius = bounds.width() / 4f;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.RED);
                    canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, paint);
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(radius * 1.4f);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(toPersianNumber(String.valueOf(count)), bounds.right - radius, bounds.top + radius * 1.5f, paint);
                }
            }
        };
    }

    /** The theme's touch feedback, to lay over a clickable image. */
    public static Drawable getSelectedItemDrawable(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable drawable = attributes.getDrawable(0);
        attributes.recycle();
        return drawable;
    }

    /** Layout of a titled widget box of the given theme. */
    public static int getWidgetBoxXmlId(String theme) {
        return "shadow".equalsIgnoreCase(theme) ? R.layout.widget_box_layout2 : R.layout.widget_box_layout1;
    }

    /** A page that has child pages in the local pages table. */
    public static boolean pageIsCategory(Context context, String pageId) {
        return ((AppStarter) context.getApplicationContext()).appDB.getPagesCount(pageId) > 0;
    }

    /** Opens a category's children, or the products of a page without children. */
    public static void showCategoryPage(Context context, String id, String title) {
        Intent intent;
        if (pageIsCategory(context, id)) {
            StickyPageItem page = ((AppStarter) context.getApplicationContext()).appDB.getPageByID(id).get(0);
            intent = new Intent(context, CategoryList.class);
            intent.putExtra("isFullCategory", false);
            intent.putExtra("parentId", page.getPageId());
            intent.putExtra("parentModule", page.getPageModule());
            intent.putExtra("parentTitle", page.getPageTitle());
            intent.putExtra("parentMenuTitle", page.getMenuTitle());
            intent.putExtra("parentImage", page.getPageImage());
            intent.putExtra("parentOrder", page.getPageOrder());
            intent.putExtra("parentParent", page.getPageParent());
        } else {
            HashMap<String, String> itemSetting = new HashMap<>();
            itemSetting.put("page_id", id);
            intent = new Intent(context, CategoryProducts.class);
            intent.putExtra("itemSetting", itemSetting);
            intent.putExtra("pageTitle", title);
        }
        context.startActivity(intent);
    }

    /** Opens the screen of a site link: a product, a page, or else the link in the browser. */
    public static void gotoPageByInfo(Context context, PageInfoItem pageInfo) {
        if (pageInfo.getType().equals("product")) {
            Intent intent = new Intent(context, ProductPage.class);
            intent.putExtra("uniqueId", pageInfo.getId());
            intent.putExtra("productTitle", pageInfo.getTitle());
            context.startActivity(intent);
        } else if (pageInfo.getType().equals("page")) {
            showCategoryPage(context, pageInfo.getId(), pageInfo.getTitle());
        } else {
            gotoWebAddress(pageInfo.getLink(), context);
        }
    }

    public static void gotoWebAddress(String url, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            makeToast(context, context.getString(R.string.link_not_found));
        }
    }
}
