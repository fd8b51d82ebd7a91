package com.brareza.namirakala;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brareza.namirakala.customclasses.DBHelper;

import java.util.HashMap;

/**
 * The application: the local database and the state the screens share.
 */
public class AppStarter extends Application {

    public DBHelper appDB;
    /** The pages are all in the local database (info row 13). */
    public boolean pagesSaved;
    public boolean mainActivityinMemory;
    public String phoneModel;
    /** The shop's page for this phone's model, "0" when it has none. */
    public String phonePageId = "0";
    public HashMap<String, String> phoneModelSetting;
    public int basketCount;
    /** Width, height and height/width ratio of product thumbs and of full-width images. */
    public float[] thumbImage = {1f, 1f, 1f};
    public float[] normalImage = {855f, 314f, 314f / 855f};
    /** Hours the shop's offer times are ahead of its server time. */
    public float timeZone;
    public int updateVersionCode;
    public boolean clearPicassoPageImages;
    public int screenWidthInDIP;
    public String siteInfoImageUrl;
    /** The home screen is open and the app not left by the user. */
    public boolean appIsRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        appDB = new DBHelper(this);
        pagesSaved = "true".equals(appDB.getInfoData(13));
        phoneModel = Build.MODEL;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidthInDIP = (int) (metrics.widthPixels / metrics.density);
    }

    public void setAppStatus(boolean running) {
        appIsRunning = running;
    }

    public Typeface getFontBold() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getFontLite() {
        return Typeface.DEFAULT;
    }
}
