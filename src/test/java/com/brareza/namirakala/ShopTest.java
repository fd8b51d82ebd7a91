package com.brareza.namirakala;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareza.namirakala.customclasses.GC;
import com.bumptech.glide.request.Request;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import shopstub.ShopStub;

/**
 * Runs the app under Robolectric against the shop stand-in, started on the app's port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    static ShopStub shop;

    @BeforeClass
    public static void startShop() {
        shop = ShopStub.start(8765);
    }

    @AfterClass
    public static void stopShop() {
        shop.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Endless animations post frames at once unless frames take time.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Loaders fetch as they start, and report when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        settings().clear();
    }

    /** Changes a setting of the app's settings file, once read, before the app reads it. */
    static void setting(String key, Object value) throws Exception {
        GC.getBoolConfig(RuntimeEnvironment.getApplication(), "global_config", key);
        settings().get("global_config").put(key, value);
    }

    /** The settings files GC has read, by name. */
    @SuppressWarnings("unchecked")
    private static HashMap<String, JSONObject> settings() throws Exception {
        Field configs = GC.class.getDeclaredField("configs");
        configs.setAccessible(true);
        return (HashMap<String, JSONObject>) configs.get(null);
    }

    /** Runs the main looper until condition holds, for at most 15 seconds of real time. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the image load that view last started has ended, at once if it was stopped. */
    static void imageLoadEnded(ImageView view) {
        waitFor(() -> {
            Request load = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return load == null || !load.isRunning();
        });
    }

    /** The launcher, set up and waited for until it opens the next screen, whose intent it gives. */
    static Intent startApp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> splash.get().isFinishing());
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(home);
        return home;
    }

    /**
     * The home screen opened from the app's start with only the given items of the shop's home
     * description: 0 banners, 1 slider, 2 product, 3 phone_model, 4 incredible_products, 5
     * scrolling_category, 6 brands, 7 vertical_products, 8 buttons_group, 9 category_list, 10
     * category_button, 11 widget_articles, 12 product of a brand. change may alter each item first.
     */
    static Intent homeIntent(Consumer<HashMap<String, String>> change, int... items) {
        Intent home = startApp();
        Intent kept = new Intent(home);
        for (int i = 0; i < home.getByteExtra("countHomeItems", (byte) 0); i++)
            kept.removeExtra("homeItem" + i);
        byte products = 0;
        for (int i = 0; i < items.length; i++) {
            HashMap<String, String> item = new HashMap<>((HashMap<String, String>) home.getSerializableExtra("homeItem" + items[i]));
            change.accept(item);
            kept.putExtra("homeItem" + i, item);
            if (item.get("type").equals("product") || item.get("type").equals("vertical_products"))
                products++;
        }
        kept.putExtra("countHomeItems", (byte) items.length);
        kept.putExtra("countHorizontalProducts", products);
        return kept;
    }

    static MainActivity home(Consumer<HashMap<String, String>> change, int... items) {
        MainActivity main = open(MainActivity.class, homeIntent(change, items));
        waitFor(() -> main.numberOfLoadedWidget == items.length);
        settle();
        return main;
    }

    static MainActivity home(int... items) {
        return home(item -> { }, items);
    }

    /** Lets posted work and the layout passes it asks for run. */
    static void settle() {
        for (int i = 0; i < 4; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Draws the screen's frames for the given time, so that view animations and settling views move on. */
    static void frames(Activity activity, int millis) {
        for (int time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    /** Lets the clock run on by the given seconds. */
    static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The intent of the screen that activity opened last, or null. */
    static Intent opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** All the text shown under view, depth first. */
    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
