package com.brareza.namirakala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareza.namirakala.customclasses.GC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ShopTest {

    @Test
    public void startOpensTheHomeScreenWithTheShopsHomeItems() {
        Intent home = startApp();
        AppStarter app = (AppStarter) RuntimeEnvironment.getApplication();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(13, home.getByteExtra("countHomeItems", (byte) 0));
        assertTrue(Math.abs(Long.parseLong(app.appDB.getInfoData(10)) - System.currentTimeMillis() / 1000) < 60);
        assertEquals(1, GC.getIntPreference(app, "app_running_counter"));

        MainActivity main = open(MainActivity.class, home);
        LinearLayout widgets = main.findViewById(R.id.dynamicLayout);
        waitFor(() -> main.numberOfLoadedWidget == 13);
        settle();
        System.out.println("Home screen:\n" + texts(widgets));
        assertTrue(widgets.getChildCount() > 10);
    }

    @Test
    public void startSaysSoWhenTheShopCannotBeRead() {
        shop.stop();
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            TextView status = (TextView) splash.get().statusText;
            waitFor(() -> status.getText().toString().equals(splash.get().getString(R.string.connection_error)));
            assertFalse(splash.get().isFinishing());
        } finally {
            startShop();
        }
    }
}
