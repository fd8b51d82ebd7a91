/*
 * Robolectric tests of the home screen's chrome: the toolbar with its basket and search actions,
 * the floating box and right-hand drawer, the update banner, the rate suggestion with the
 * two-press exit, and the sign-in label. Each test builds a screen with home(10), acts on it
 * through performClick or onBackPressed, and checks the intent that opened returns or a view's
 * visibility. Runs share state only through the application object, its appDB info rows and GC
 * preferences. Each test therefore sets those before building the screen that reads them. frames
 * and settle are called between an action and any check that depends on posted or animated work.
 */
package com.brareza.namirakala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brareza.namirakala.customclasses.GC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeChromeTest extends ShopTest {

    /**
     * Reads the class of an explicit intent; getComponent is null for an intent that carries only
     * data, so the store intents are checked through getData instead.
     */
    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void toolbarShowsTheTitleAndItsMenuOpensSearchAndTheBasketWithItsCount() {
        // Set before home(10), so the screen built there already has a count of 3 to show.
        app().basketCount = 3;
        MainActivity main = home(10);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(main.getString(R.string.app_name), title.getText().toString());

        View actions = toolbar.getMenu().findItem(R.id.homeAction).getActionView();
        ImageButton basket = actions.findViewById(R.id.basketBtnAction);
        Drawable icon = basket.getDrawable();
        // The badge is text painted by the drawable itself rather than a view, so the icon is
        // drawn on a shadow canvas with 32 by 32 bounds and the first drawn text must be the count
        // 3 in the digits the app shows.
        Canvas canvas = new Canvas();
        icon.setBounds(0, 0, 32, 32);
        icon.draw(canvas);
        assertEquals("۳", shadowOf(canvas).getDrawnTextEvent(0).text);
        basket.performClick();
        assertEquals(Cart.class.getName(), className(opened(main)));
        actions.findViewById(R.id.searchBtnAction).performClick();
        assertEquals(SearchActivity.class.getName(), className(opened(main)));
    }

    @Test
    public void floatBoxOpensTheBasketSearchAndTheRightHandDrawerThatBackCloses() throws Exception {
        // With the update banner shown, the first back press would close the banner instead of the
        // drawer, as the fifth-run test shows, so the banner is switched off.
        setting("app_update", false);
        MainActivity main = home(10);
        main.findViewById(R.id.float_basket).performClick();
        assertEquals(Cart.class.getName(), className(opened(main)));
        main.findViewById(R.id.float_search).performClick();
        assertEquals(SearchActivity.class.getName(), className(opened(main)));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.side_menu_toggle).performClick();
        // 500 frames let the drawer slide fully open before isDrawerOpen is read.
        frames(main, 500);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // Back closes the open drawer and does not leave the screen.
        main.onBackPressed();
        frames(main, 500);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertFalse(main.isFinishing());

        // With both float box settings false, the box is not in the layout at all, so findViewById
        // returns null rather than a hidden view.
        setting("float_box", false);
        setting("float_box_visible", false);
        assertNull(home(10).findViewById(R.id.float_box));
    }

    static AppStarter app() {
        return (AppStarter) RuntimeEnvironment.getApplication();
    }

    @Test
    public void updateBannerShowsUntilAnsweredAndItsButtonOpensTheStore() {
        MainActivity main = home(10);
        settle();
        View banner = main.findViewById(R.id.update_app_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View button = main.findViewById(R.id.update_button);
        // The update button must not lie under the float box; their rectangles on screen are
        // compared, so a layout that overlaps them fails here.
        Rect box = onScreen(main.findViewById(R.id.float_box));
        assertFalse(Rect.intersects(onScreen(button), box));
        button.performClick();
        // The click opens the store page of the app's own package and stores the answer yes in
        // info row 22, the row the next test writes as update_message.
        assertEquals(Uri.parse("market://details?id=com.brareza.namirakala"), opened(main).getData());
        assertEquals("yes", app().appDB.getInfoData(22));
        // The banner is only checked after 500 frames, since its hiding may be animated.
        frames(main, 500);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The area view takes on the screen. */
    static Rect onScreen(View view) {
        // getLocationOnScreen fills x and then y of the top-left corner; adding the width and
        // height gives the right and bottom edges, so a view that is not laid out yields an empty
        // rect.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void answeredUpdateBannerReturnsEveryFifthRunAndBackAnswersIt() {
        app().appDB.updateInfo(22, "update_message", "yes");
        // With the banner answered and the run counter at 3, the next run shows no banner, and the
        // run after it, the fifth, sets updateLayoutShow again.
        GC.setIntPreference(app(), "app_running_counter", 3);
        assertNull(home(10).findViewById(R.id.update_app_layout));
        MainActivity fifthRun = home(10);
        assertTrue(fifthRun.updateLayoutShow);
        // Back first hides the banner and clears the flag instead of leaving.
        fifthRun.onBackPressed();
        assertFalse(fifthRun.updateLayoutShow);
        assertFalse(fifthRun.isFinishing());

        Intent start = startApp();
        // A newer update version code on a fresh start resets the stored answer to no, so the
        // banner asks again.
        app().updateVersionCode = 2;
        open(MainActivity.class, start);
        assertEquals("no", app().appDB.getInfoData(22));
    }

    @Test
    public void updateButtonFallsBackToTheDefaultMarketWhenNoStoreAnswers() {
        MainActivity main = home(10);
        // The web address is default_market followed by the package name, and it is the only
        // intent given a resolving activity.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.default_market) + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities makes Robolectric refuse to start an intent that no activity resolves.
        // The market intent therefore fails, and the click must fall back to the web address
        // registered above.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.update_button).performClick();
        assertEquals(web.getData(), opened(main).getData());
    }

    @Test
    public void backOffersTheRateSuggestionThenLeavesOnTwoPresses() throws Exception {
        setting("app_update", false);
        MainActivity main = home(10);
        // On this screen the first back press opens the rate suggestion instead of the exit toast.
        main.onBackPressed();
        View suggestion = main.findViewById(R.id.suggestion_layout);
        settle();
        assertEquals(View.VISIBLE, suggestion.getVisibility());
        main.findViewById(R.id.yes_good_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.yes_stage).getVisibility());
        // Back inside the suggestion returns from the yes stage to the first stage rather than
        // closing it.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_stage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.yes_stage).getVisibility());
        // Answering no and then agreeing to write opens the contact screen and hides the
        // suggestion.
        main.findViewById(R.id.no_bad_button).performClick();
        main.findViewById(R.id.no_stage_yes_button).performClick();
        assertEquals(ContactUs.class.getName(), className(opened(main)));
        assertEquals(View.GONE, suggestion.getVisibility());

        // With the suggestion done, back follows the exit rule: the first press only shows the
        // exit toast, and the second finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_program), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutTheSuggestionBackLeavesOnTwoPressesWithinTwoSeconds() throws Exception {
        setting("app_update", false);
        setting("app_suggestion", false);
        MainActivity main = home(10);
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_program), ShadowToast.getTextOfLatestToast());
        // Three ticks pass between presses, so the next press counts as a first press again and
        // the screen stays; only the press right after it finishes.
        tick(3);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // With app_suggestion off, the suggestion layout is never added.
        assertNull(main.findViewById(R.id.suggestion_layout));
    }

    @Test
    public void rateSuggestionWaitsTwoWeeksAndEndsWhenTheUserRates() throws Exception {
        setting("app_update", false);
        MainActivity main = home(10);
        main.onBackPressed();
        main.findViewById(R.id.yes_good_button).performClick();
        // Choosing to rate opens the store page, which marks the suggestion as answered.
        main.findViewById(R.id.yes_button).performClick();
        assertEquals(Uri.parse("market://details?id=com.brareza.namirakala"), opened(main).getData());

        // Even with the last suggestion time at 0, long past, a rated app shows no suggestion.
        GC.setLongPreference(app(), "period_suggest_time", 0);
        MainActivity rated = home(10);
        rated.onBackPressed();
        assertNull(rated.findViewById(R.id.suggestion_layout));

        // Clearing the rated flag leaves only the time rule. The time is set after the screen is
        // built but before back, and a time exactly TwoWeek before the stored server time is still
        // too early.
        GC.setBooleanPreference(app(), "user_suggest_about_app", false);
        MainActivity early = home(10);
        GC.setLongPreference(app(), "period_suggest_time", storedServerTime() - GC.TwoWeek);
        early.onBackPressed();
        assertNull(early.findViewById(R.id.suggestion_layout));

        MainActivity due = home(10);
        // One unit more than TwoWeek is due, so the wait must be strictly longer than TwoWeek.
        GC.setLongPreference(app(), "period_suggest_time", storedServerTime() - GC.TwoWeek - 1);
        due.onBackPressed();
        assertTrue(due.findViewById(R.id.suggestion_layout) != null);
    }

    /** The server time that the last start stored, which the open home screen compares against. */
    static long storedServerTime() {
        // Info row 10 holds the time as a decimal string; parseLong throws if the row is missing
        // or is not a number.
        return Long.parseLong(app().appDB.getInfoData(10));
    }

    @Test
    public void signInStateShowsOnResumeAndAfterTheLoginResult() {
        MainActivity main = home(10);
        TextView state = main.findViewById(R.id.sign_in_state);
        assertEquals(main.getString(R.string.not_signed_in), state.getText().toString());
        // The label follows the signed_in preference as soon as the result arrives, with no new
        // resume.
        GC.setBooleanPreference(main, "signed_in", true);
        main.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.signed_in), state.getText().toString());
    }
}
