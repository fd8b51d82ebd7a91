/*
 * Robolectric tests of the widgets the home screen stacks into dynamicLayout: product lists,
 * vertical grids, phone-model lists, incredible offers in three themes, image sliders and the
 * routing of their links, banners, brands, category widgets and articles. Each test builds the
 * screen with home(...) from home item numbers, optionally editing each item map first. It then
 * reads the widgets by their place in dynamicLayout and checks counts, texts and the intents their
 * clicks start. Results can arrive after the screen is built, so conditions are awaited with
 * waitFor, and posted work runs through settle before views are read. The last tests check that
 * widgets stand in home order whatever order they load in, and that pagesSaved is set once every
 * home item has reported, failed ones included.
 */
package com.brareza.namirakala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brareza.namirakala.adapters.SlidingImageAdapter;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customviews.CircleIndicator;
import com.brareza.namirakala.customviews.InfiniteViewPager;
import com.brareza.namirakala.items.BrandItem;
import com.brareza.namirakala.items.IncredibleProductsItem;
import com.brareza.namirakala.items.SliderImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class HomeWidgetsTest extends ShopTest {

    /**
     * Every home widget is a direct child of dynamicLayout, so getChildAt(i) is the i-th widget
     * shown.
     */
    static LinearLayout widgets(MainActivity main) {
        return main.findViewById(R.id.dynamicLayout);
    }

    /**
     * Casts the found view to TextView; a missing id throws NullPointerException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void productListShowsPricesAndOpensItsFullListAndItsProducts() {
        MainActivity main = home(2);
        // With home item 2 alone, the first widget is a product list with the page title in its
        // header and 7 products.
        View widget = widgets(main).getChildAt(0);
        assertEquals("گوشی‌های سامسونگ", text(widget, R.id.header_text));
        RecyclerView products = widget.findViewById(R.id.infinity_rv);
        assertEquals(7, products.getAdapter().getItemCount());
        View first = products.getChildAt(0);
        // The current price carries a currency word, while the old price carries only its number
        // and is struck through by the paint flag. The discount is (19,900,000 − 18,500,000) /
        // 19,900,000 ≈ 7.04%, shown with one decimal as 7.0.
        assertEquals("۱۸,۵۰۰,۰۰۰ تومان", text(first, R.id.price));
        TextView oldPrice = first.findViewById(R.id.old_price);
        assertEquals("۱۹,۹۰۰,۰۰۰", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("۷.۰% تخفیف", text(first, R.id.off_text));

        widget.findViewById(R.id.full_list).performClick();
        Intent fullList = opened(main);
        assertEquals("گوشی‌های سامسونگ", fullList.getStringExtra("pageTitle"));
        // The full list carries the widget's page id 11 but no limit, so the list screen is not
        // capped at the widget's item count.
        HashMap<String, String> setting = (HashMap<String, String>) fullList.getSerializableExtra("itemSetting");
        assertEquals("11", setting.get("page_id"));
        assertNull(setting.get("limit"));
        // Opening the list for real shows that this intent alone loads the same seven products.
        CategoryProducts list = open(CategoryProducts.class, fullList);
        waitFor(() -> list.productsView.getAdapter() != null);
        assertEquals(7, list.productsView.getAdapter().getItemCount());

        // Tapping a product starts the product page with its id and title as extras.
        first.performClick();
        Intent product = opened(main);
        assertEquals(ProductPage.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("uniqueId"));
        assertEquals("گوشی سامسونگ Galaxy A54", product.getStringExtra("productTitle"));
    }

    @Test
    public void productStatusesShowTheirTexts() {
        MainActivity main = home(2);
        RecyclerView products = widgets(main).getChildAt(0).findViewById(R.id.infinity_rv);
        // Scrolling to position 4 binds the later products, whose status texts are checked; the
        // shown texts also serve as the failure message.
        products.scrollToPosition(4);
        settle();
        String shown = texts(products);
        assertTrue(shown, shown.contains(main.getString(R.string.dont_exist)));
        assertTrue(shown, shown.contains(main.getString(R.string.coming_soon)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAsksAgainForAFailedOne() throws Exception {
        // With number_item_page 4 and a limit of 4, the first load fills exactly one page of 4.
        setting("number_item_page", 4);
        MainActivity main = home(item -> {
            item.put("page_id", "1");
            item.put("limit", "4");
        }, 2);
        RecyclerView products = widgets(main).getChildAt(0).findViewById(R.id.infinity_rv);
        assertEquals(4, products.getAdapter().getItemCount());
        // A large negative horizontal scroll reaches the list's end, which asks for the next page.
        products.scrollBy(-10000, 0);
        // The page reaches the list on the main thread, together with the adapter's notice.
        assertEquals(4, products.getAdapter().getItemCount());
        // The second page adds 4 more, making 8.
        waitFor(() -> products.getAdapter().getItemCount() == 8);

        // With the server stopped, the request for the third page fails, and lastScrollingPage[0]
        // stays at 2, so that page is still to load.
        shop.stop();
        products.scrollToPosition(7);
        settle();
        assertEquals(2, main.lastScrollingPage[0]);
        // After the restart, leaving the end and scrolling back asks again, and the third page
        // brings the count to 12.
        startShop();
        products.scrollToPosition(0);
        settle();
        products.scrollToPosition(7);
        waitFor(() -> products.getAdapter().getItemCount() == 12);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void productThumbsFitTheScreenAlsoOnADenseScreen() {
        MainActivity main = home(2);
        RecyclerView products = widgets(main).getChildAt(0).findViewById(R.id.infinity_rv);
        // xxhdpi makes one dp three px, so a width computed in the wrong unit fails. On a 1080 px
        // screen, each thumb is 1080 / 2.5 − 15 = 417 px.
        int width = products.getChildAt(0).findViewById(R.id.thumb_box).getLayoutParams().width;
        // Two and a half thumbs with their padding fill the screen, the half one showing that the list scrolls.
        assertEquals(GC.getScreenWidth(main), 2.5f * (width + GC.dpToPx(5)), 2f);
    }

    @Test
    public void verticalProductsStandInRowsOfColumnCells() {
        // A limit of 5 lays the products out in rows of two cells, 2, 2 and 1, held in the
        // widget's third child.
        MainActivity main = home(item -> item.put("limit", "5"), 7);
        LinearLayout box = (LinearLayout) ((LinearLayout) widgets(main).getChildAt(0)).getChildAt(2);
        assertEquals(3, box.getChildCount());
        assertEquals(2, ((LinearLayout) box.getChildAt(0)).getChildCount());
        assertEquals(1, ((LinearLayout) box.getChildAt(2)).getChildCount());
        View cell = ((LinearLayout) box.getChildAt(2)).getChildAt(0);
        // The single cell of the last row is the fifth product, with id 19.
        assertEquals("لپ‌تاپ ایسوس ROG Strix G16", text(cell, R.id.title));
        cell.performClick();
        assertEquals("19", opened(main).getStringExtra("uniqueId"));
    }

    @Test
    public void phoneModelListsThePhonesPageTitledWithTheModel() {
        ((AppStarter) RuntimeEnvironment.getApplication()).phoneModel = "Galaxy";
        // A model that has a page of its own lists that page's 7 phones under a header ending with
        // the model.
        MainActivity main = home(3);
        View widget = widgets(main).getChildAt(0);
        assertEquals("مناسب گوشی شما Galaxy", text(widget, R.id.header_text));
        assertEquals(7, ((RecyclerView) widget.findViewById(R.id.infinity_rv)).getAdapter().getItemCount());
    }

    @Test
    public void phoneModelWithoutAPageSearchesItAndWithoutAModelIsSkipped() {
        AppStarter app = (AppStarter) RuntimeEnvironment.getApplication();
        // A model with no page of its own is searched for instead, which finds 2 products.
        app.phoneModel = "A54";
        View widget = widgets(home(3)).getChildAt(0);
        assertEquals(2, ((RecyclerView) widget.findViewById(R.id.infinity_rv)).getAdapter().getItemCount());

        // An empty model adds no widget at all.
        app.phoneModel = "";
        MainActivity main = home(3);
        assertEquals(0, widgets(main).getChildCount());
    }

    @Test
    public void incredibleOffersRunningNowSwitchByTitleAndCountDown() {
        MainActivity main = home(4);
        View widget = widgets(main).getChildAt(0);
        RecyclerView titles = widget.findViewById(R.id.titles_rv);
        // Three offers each get a title, and the large card starts on the first offer.
        assertEquals(3, titles.getAdapter().getItemCount());
        assertEquals("گوشی سامسونگ Galaxy A54", text(widget, R.id.title_txt));

        // Tapping the second title switches the card to that offer.
        titles.getChildAt(1).performClick();
        assertEquals("گوشی شیائومی Redmi Note 12", text(widget, R.id.title_txt));
        // publicActiveIncredible is the offer on the card. One tick advances serverTime by one, so
        // the time left shrinks by exactly 1.
        IncredibleProductsItem offer = main.publicActiveIncredible;
        long left = offer.getTimerEnd() - main.serverTime;
        tick(1);
        assertEquals(left - 1, offer.getTimerEnd() - main.serverTime);
        // The countdown text is what makeIncredibleTime formats from the end date and the current
        // server time.
        assertEquals(GC.makeIncredibleTime(main, new Date(offer.getTimerEnd()), main.serverTime), text(widget, R.id.remaining_time_txt));

        // An end one unit away runs out on the next tick: the text becomes the finished message
        // and the card fades to alpha 0.3.
        offer.setTimerEnd(main.serverTime + 1);
        tick(1);
        assertEquals(main.getString(R.string.incredible_item_finish), text(widget, R.id.remaining_time_txt));
        assertEquals(0.3f, widget.findViewById(R.id.item_content).getAlpha(), 0.01);

        // The faded card still opens its offer's product, id 8.
        widget.findViewById(R.id.page_content).performClick();
        assertEquals("8", opened(main).getStringExtra("uniqueId"));
    }

    @Test
    public void incredibleThumbsCountDownAndOpenTheirProducts() {
        // The thumb theme shows each offer as a thumb whose countdown text changes every tick; the
        // first thumb opens product 1.
        MainActivity main = home(item -> item.put("theme", "thumb"), 4);
        View widget = widgets(main).getChildAt(0);
        RecyclerView thumbs = widget.findViewById(R.id.infinity_rv);
        assertEquals(3, thumbs.getAdapter().getItemCount());
        String shown = text(widget, R.id.remaining_time_txt);
        tick(1);
        assertNotEquals(shown, text(widget, R.id.remaining_time_txt));
        thumbs.getChildAt(0).performClick();
        assertEquals("1", opened(main).getStringExtra("uniqueId"));
    }

    @Test
    public void incredibleSlidesOpenAtTheFirstOfferAndCountDown() {
        MainActivity main = home(item -> item.put("theme", "slide"), 4);
        // The pager opens at index 2 of 3, its last index, and that page, found by its tag, holds
        // the first offer.
        ViewPager pager = widgets(main).getChildAt(0).findViewById(R.id.incredible_slider_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        View page = pager.findViewWithTag("slide_incredible_item_2");
        assertEquals("گوشی سامسونگ Galaxy A54", text(page, R.id.title_txt));
        String shown = text(page, R.id.remaining_time_txt);
        tick(1);
        assertNotEquals(shown, text(page, R.id.remaining_time_txt));
        page.findViewById(R.id.page_content).performClick();
        assertEquals("1", opened(main).getStringExtra("uniqueId"));
    }

    @Test
    public void sliderKeepsItsAspectRatioMarksItsSlideAndRoutesItsLink() {
        // Only create has run, so the height is the one set at build time: the screen width times
        // 314/855, rounded. On a 1080 px screen, 339,120 / 855 ≈ 396.6 gives 397 px.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, homeIntent(item -> { }, 1)).create();
        MainActivity main = home.get();
        View slider = widgets(main).getChildAt(0);
        assertEquals(Math.round(GC.getScreenWidth(main) * 314f / 855), slider.getLayoutParams().height);
        // Once the activity is shown there are five dots, and the last one, index 4, marks the
        // slide showing at start.
        home.start().resume().visible();
        settle();
        InfiniteViewPager pager = slider.findViewById(R.id.slider_pager);
        CircleIndicator indicator = slider.findViewById(R.id.slider_indicator);
        assertEquals(5, indicator.getChildCount());
        assertTrue(indicator.getChildAt(4).isSelected());
        // The tap starts the product page only after later work, hence the wait for a started
        // activity.
        currentPage(pager).findViewById(R.id.image).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent product = opened(main);
        assertEquals(ProductPage.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("uniqueId"));

        // The slider wraps around: next from dot 4 goes to 0, and two steps back go 0 → 4 → 3.
        pager.goNext();
        assertTrue(indicator.getChildAt(0).isSelected());
        pager.goPrior();
        pager.goPrior();
        assertTrue(indicator.getChildAt(3).isSelected());
    }

    /** The page that pager shows. */
    static View currentPage(ViewPager pager) {
        // A page counts as shown when its left edge equals the pager's scroll offset; when none
        // lines up, as mid-scroll, the result is null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        }
        return null;
    }

    /** Taps a slide of the given link in a slider of the home screen. */
    static Intent tapSlide(MainActivity main, String link) {
        // Builds a one-slide adapter on a throwaway parent, so the tap runs the adapter's own link
        // routing without a slider widget. Returns the intent opened, or null when nothing
        // started.
        ArrayList<SliderImageItem> slides = new ArrayList<>();
        slides.add(new SliderImageItem("", link, "title"));
        View slide = (View) new SlidingImageAdapter(main, slides, "", 0, false, (height, first) -> { })
                .instantiateItem(new RelativeLayout(main), 0);
        slide.findViewById(R.id.image).performClick();
        settle();
        return opened(main);
    }

    @Test
    public void slideLinksRouteToTheirScreens() {
        MainActivity main = home(1);
        String site = main.getString(R.string.site_address);
        // A site link to page/11 opens the category product list for page 11.
        Intent page = tapSlide(main, site + "page/11");
        assertEquals(CategoryProducts.class.getName(), page.getComponent().getClassName());
        assertEquals("11", ((HashMap<String, String>) page.getSerializableExtra("itemSetting")).get("page_id"));
        // Unknown site paths and outside links open as view intents of their address.
        assertEquals(Uri.parse(site + "nowhere"), tapSlide(main, site + "nowhere").getData());
        assertEquals(Uri.parse("https://example.com/"), tapSlide(main, "https://example.com/").getData());
        // A bare name opens the screen of that name; an unknown name starts nothing and shows
        // link_not_found.
        assertEquals(Cart.class.getName(), tapSlide(main, "Cart").getComponent().getClassName());
        assertNull(tapSlide(main, "NoSuchScreen"));
        assertEquals(main.getString(R.string.link_not_found), ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the empty link is seen to start nothing and show no toast.
        ShadowToast.reset();
        assertNull(tapSlide(main, ""));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bannersStandAtTheirPositionsAndOpenTheirCategoriesAndBrands() {
        // Items 0 and 2 give four widgets: the product list first, then a banner slider with 2
        // dots, a category slider and a brand list.
        MainActivity main = home(0, 2);
        LinearLayout widgets = widgets(main);
        assertEquals(4, widgets.getChildCount());
        assertEquals("گوشی‌های سامسونگ", text(widgets.getChildAt(0), R.id.header_text));
        assertEquals(2, ((CircleIndicator) widgets.getChildAt(1).findViewById(R.id.slider_indicator)).getChildCount());

        View categorySlider = widgets.getChildAt(2);
        InfiniteViewPager categories = categorySlider.findViewById(R.id.slider_pager);
        // The arrow views are added later, so the test waits for them. Tapping a category slide
        // opens its child categories with parentId 1.
        waitFor(() -> categorySlider.findViewById(R.id.right_layout) != null);
        currentPage(categories).findViewById(R.id.image).performClick();
        Intent category = opened(main);
        assertEquals(CategoryList.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("parentId"));
        // The right arrow moves to the next slide and the left arrow moves back, returning to
        // where it began.
        int shown = categories.getCurrentItem();
        categorySlider.findViewById(R.id.right_layout).performClick();
        assertEquals(shown + 1, categories.getCurrentItem());
        categorySlider.findViewById(R.id.left_layout).performClick();
        assertEquals(shown, categories.getCurrentItem());

        // The brand list is the first child of the fourth widget; its first brand opens the
        // product list for brand id 1, titled with the brand.
        RecyclerView owl = (RecyclerView) ((ViewGroup) widgets.getChildAt(3)).getChildAt(0);
        assertEquals(3, owl.getAdapter().getItemCount());
        owl.getChildAt(0).performClick();
        Intent brand = opened(main);
        assertEquals("1", ((HashMap<String, String>) brand.getSerializableExtra("itemSetting")).get("brand_id"));
        assertEquals("محصولات برند سامسونگ", brand.getStringExtra("pageTitle"));
    }

    @Test
    public void brandsOpenTheirListAndTheirProducts() {
        // Item 6 lists 5 brands; the full-list button opens the brands screen, and the second
        // brand opens the products of brand 2.
        MainActivity main = home(6);
        View widget = widgets(main).getChildAt(0);
        RecyclerView brands = widget.findViewById(R.id.infinity_rv);
        assertEquals(5, brands.getAdapter().getItemCount());
        widget.findViewById(R.id.full_list).performClick();
        assertEquals(Brands.class.getName(), opened(main).getComponent().getClassName());
        brands.getChildAt(1).performClick();
        Intent products = opened(main);
        assertEquals("2", ((HashMap<String, String>) products.getSerializableExtra("itemSetting")).get("brand_id"));
        assertEquals("محصولات برند شیائومی", products.getStringExtra("pageTitle"));
    }

    @Test
    public void categoryWidgetsShowTheTopPagesAndOpenCategoriesOrProducts() {
        // Items 5, 8, 9 and 10 give, in order, a scrolling category list, a grid of buttons, a
        // side-by-side table of two rows and a single category button.
        MainActivity main = home(5, 8, 9, 10);
        LinearLayout widgets = widgets(main);
        RecyclerView scrolling = (RecyclerView) widgets.getChildAt(0);
        RecyclerView buttons = (RecyclerView) widgets.getChildAt(1);
        TableLayout sideToSide = (TableLayout) widgets.getChildAt(2);
        assertEquals(4, scrolling.getAdapter().getItemCount());
        assertEquals(4, buttons.getAdapter().getItemCount());
        assertEquals(2, sideToSide.getChildCount());
        AppStarter app = (AppStarter) main.getApplication();
        // Waiting for pagesSaved before the taps lets the second screen below find the saved
        // pages.
        waitFor(() -> app.pagesSaved);

        // A category with children opens its child list, and the fourth button opens the product
        // list of page 3.
        scrolling.getChildAt(0).performClick();
        Intent category = opened(main);
        assertEquals(CategoryList.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("parentId"));
        buttons.getChildAt(3).performClick();
        Intent products = opened(main);
        assertEquals(CategoryProducts.class.getName(), products.getComponent().getClassName());
        assertEquals("3", ((HashMap<String, String>) products.getSerializableExtra("itemSetting")).get("page_id"));
        ((ViewGroup) ((ViewGroup) sideToSide.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // The second cell in the table's first row opens the children of category 2.
        assertEquals("2", opened(main).getStringExtra("parentId"));
        // The all-categories button opens the category list with no extras at all.
        widgets.getChildAt(3).findViewById(R.id.category_btn).performClick();
        Intent all = opened(main);
        assertEquals(CategoryList.class.getName(), all.getComponent().getClassName());
        assertNull(all.getExtras());

        // With the pages saved, the widgets are built from the local pages at once.
        MainActivity again = open(MainActivity.class, main.getIntent());
        // All four category widgets count as loaded as soon as the screen opens, and the first one
        // again holds 4 categories.
        assertEquals(4, again.numberOfLoadedWidget);
        assertEquals(4, ((RecyclerView) widgets(again).getChildAt(0)).getAdapter().getItemCount());
    }

    @Test
    public void articlesShowAndOpenTheirFullList() {
        MainActivity main = home(11);
        View widget = widgets(main).getChildAt(0);
        // Item 11 shows 5 articles; the full list opens the articles screen, passing its title as
        // the title extra.
        assertEquals(5, ((RecyclerView) widget.findViewById(R.id.infinity_rv)).getAdapter().getItemCount());
        widget.findViewById(R.id.full_list).performClick();
        Intent articles = opened(main);
        assertEquals(Articles.class.getName(), articles.getComponent().getClassName());
        assertEquals("مقاله‌ها", articles.getStringExtra("title"));
    }

    @Test
    public void allPagesAreSavedOnceEveryHomeItemHasReported() {
        MainActivity main = home(2, 6);
        AppStarter app = (AppStarter) main.getApplication();
        // Once pagesSaved is set, info row 13 reads true and the pages are stored by parent, 4
        // under 0 and 2 under 1. Each page's menu title is readable by its id.
        waitFor(() -> app.pagesSaved);
        assertEquals("true", app.appDB.getInfoData(13));
        assertEquals(4, app.appDB.getPagesCount("0"));
        assertEquals(2, app.appDB.getPagesCount("1"));
        assertEquals("موبایل", app.appDB.getPageByID("1").get(0).getMenuTitle());
        assertEquals("لپ‌تاپ", app.appDB.getPageByID("2").get(0).getMenuTitle());
    }

    /** Shows a brands widget titled with its order number, as if it had just loaded. */
    static void brandsLoaded(MainActivity main, int setWidgets) {
        // The title is the order number, so order() can read the placement back. The margins are
        // zero, a single brand is passed, and setWidgets is the place the widget takes in home
        // order.
        HashMap<String, String> item = new HashMap<>();
        item.put("title", String.valueOf(setWidgets));
        item.put("theme", "normal");
        item.put("margin_side", "0");
        item.put("margin_top", "0");
        item.put("margin_bottom", "0");
        main.GetBrands(true, -1, "", Collections.singletonList(new BrandItem("1", "b", "b1.png")), "", item, setWidgets);
    }

    /** The widgets' titles in their order, b for a banner. */
    static String order(MainActivity main) {
        // A widget without header_text counts as a banner, written b; the trailing space is
        // trimmed from the joined titles.
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < widgets(main).getChildCount(); i++) {
            View header = widgets(main).getChildAt(i).findViewById(R.id.header_text);
            order.append(header != null ? ((TextView) header).getText() : "b").append(' ');
        }
        return order.toString().trim();
    }

    @Test
    public void widgetsStandInHomeOrderAroundTheBannersWhateverOrderTheyLoadIn() {
        MainActivity main = home(0);
        // Brand widgets finish in the order 4, 0, 7, 3 but stand sorted as 0, 3, 4, 7, with the
        // home's banners after 0, 4 and 7.
        for (int setWidgets : new int[]{4, 0, 7, 3})
            brandsLoaded(main, setWidgets);
        assertEquals("0 b 3 4 b 7 b", order(main));

        // A home with no banners puts widgets 2 and 1, loaded in that order, after widget 0 as 0 1
        // 2.
        MainActivity withoutBanners = home(item -> item.put("title", "0"), 6);
        brandsLoaded(withoutBanners, 2);
        brandsLoaded(withoutBanners, 1);
        assertEquals("0 1 2", order(withoutBanners));
    }

    @Test
    public void everyHomeItemReportsAlsoOnAFailedRequestSoThePagesGetSaved() {
        // Only the first articles item gets the limit many, which makes its request fail; the
        // other 24 of the 25 items load as usual.
        boolean[] failed = {false};
        MainActivity main = home(item -> {
            if (item.get("type").equals("widget_articles") && !failed[0]) {
                failed[0] = true;
                item.put("limit", "many");
            }
        }, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        AppStarter app = (AppStarter) main.getApplication();
        // pagesSaved is still set although one item failed, since every item reports.
        waitFor(() -> app.pagesSaved);
        String order = order(main);
        // split with limit -1 keeps trailing empty parts, so the number of pieces minus one counts
        // every match, even one at the very end. The articles title appears once, from the item
        // that loaded.
        assertEquals(1, order.split("مقاله‌ها", -1).length - 1);
        // The two product-list header titles together appear 4 times across both rounds of items.
        assertEquals(4, order.split("گوشی‌های سامسونگ", -1).length - 1 + order.split("محصولات انکر", -1).length - 1);
    }
}
