/*
 * Builds the app's home screen from a list of widget settings passed in the launching intent, then
 * keeps parts of it up to date. onCreate walks the settings in order and gives each widget that
 * takes a place in the layout the next setWidgets number. Some widgets are built at once; others
 * start loaders whose callbacks on this class (GetProducts, GetBrands, getArticlesList,
 * getParentPages, GetIncredibleProducts) build the views later. Widget views are placed through
 * insertWidget, which picks a child index from that number, the count already placed and the
 * banner map inPlacedWidgets. Every finished widget raises numberOfLoadedWidget, and once it
 * equals countHomeItems, getPagesRunnable may refresh the local pages table on a background
 * thread. Handlers also tick offer countdowns each second, and the activity runs the toolbar menu,
 * the drawer, the update and rating panels and a two-press back exit.
 */
package com.brareza.namirakala;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brareza.namirakala.adapters.ArticlesAdapter;
import com.brareza.namirakala.adapters.ButtonsGroupAdapter;
import com.brareza.namirakala.adapters.HorizontalBrandsAdapter;
import com.brareza.namirakala.adapters.IncredibleSlideAdapter;
import com.brareza.namirakala.adapters.IncredibleTitlesAdater;
import com.brareza.namirakala.adapters.InfinitePagerAdapter;
import com.brareza.namirakala.adapters.NoInfinitePagerAdapter;
import com.brareza.namirakala.adapters.OwlAdapter;
import com.brareza.namirakala.adapters.ProductHorizontalAdapter;
import com.brareza.namirakala.adapters.ScrollingCategoryAdapter;
import com.brareza.namirakala.adapters.SlidingImageAdapter;
import com.brareza.namirakala.adapters.ThumbIncredibleAdapter;
import com.brareza.namirakala.customclasses.AddBanners;
import com.brareza.namirakala.customclasses.DBHelper;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customclasses.GetPageInfo;
import com.brareza.namirakala.customclasses.LoadArticlesClass;
import com.brareza.namirakala.customclasses.LoadBrands;
import com.brareza.namirakala.customclasses.LoadIncrediblesProducts;
import com.brareza.namirakala.customclasses.LoadParentPages;
import com.brareza.namirakala.customclasses.LoadProducts;
import com.brareza.namirakala.customclasses.WebRequest;
import com.brareza.namirakala.customviews.CircleIndicator;
import com.brareza.namirakala.customviews.InfiniteViewPager;
import com.brareza.namirakala.customviews.TypefacedButton;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.customviews.WrapContentLinearLayoutManager;
import com.brareza.namirakala.items.ArticleItem;
import com.brareza.namirakala.items.BannerImageItem;
import com.brareza.namirakala.items.BrandItem;
import com.brareza.namirakala.items.IncredibleProductsItem;
import com.brareza.namirakala.items.PageInfoItem;
import com.brareza.namirakala.items.ProductThumbItem;
import com.brareza.namirakala.items.SliderImageItem;
import com.brareza.namirakala.items.StickyPageItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppBaseActivity implements LoadProducts.GetProductsI ,GetPageInfo.GetInfo,
        AddBanners.prepareBanners,AddBanners.prepareCategoryBanners,AddBanners.prepareOwlSliderBanners,
        LoadBrands.GetBrands, LoadArticlesClass.GetArticles,LoadParentPages.GetParentPagesI,LoadIncrediblesProducts.GetIncredibleProductsInterface
{
    /**
     * dbIsExist and pageNeedUpdate come from the launching intent (false when absent). Together
     * with AppStarter's pagesSaved flag they decide, in onCreate and again in getPagesRunnable,
     * whether the pages table is downloaded again.
     */
    Boolean dbIsExist,pageNeedUpdate;
    /**
     * Runs getPagesRunnable; kept as a field so onDestroy can drop its pending posts.
     */
    Handler getPagesHandler;
    ArrayList<BannerImageItem> bannerImagesList;
    /**
     * Both counts come from intent extras as bytes. countHorizontalProducts sizes the
     * per-product-widget arrays. countHomeItems is how many homeItemN extras are read and the
     * total that numberOfLoadedWidget must reach.
     */
    byte countHorizontalProducts = 0,countHomeItems = 0;
    /**
     * One list per product widget, indexed by the productTimes slot given in onCreate. Each list
     * is the same object its ProductHorizontalAdapter shows, so pages appended to it appear in the
     * row.
     */
    ArrayList<ProductThumbItem>[] horizontalList;
    /**
     * Widget settings in the order of the homeItem0, homeItem1, ... extras; an entry may be null
     * and is then skipped by the build loop.
     */
    List<HashMap<String,String>> listOfWidgets = new ArrayList<>();
    /**
     * Request code checked in onActivityResult; a RESULT_OK returned under it reruns
     * signOperation.
     */
    private static int REQ_CODED_LoginActivity = 3;
    /**
     * True for two seconds after a back press that showed the exit toast; a second press inside
     * that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Reset to false when a category_list widget is set up, and set true once
     * makeSideToSideButtons has at least one page to lay out.
     */
    boolean categoryList = false;
    TableLayout sideToSideButtons;
    RecyclerView button_gropus_rv;
    RecyclerView scrolling_category_rv;
    /**
     * True when the update message is recorded as dismissed (entry 22 reads yes) or has just been
     * dismissed on this screen.
     */
    boolean updateMessageStatus = false;
    /**
     * True while the update panel is up, so the next back press dismisses it before anything else.
     */
    boolean updateLayoutShow = false;
    /**
     * Never cleared in this class once set, so the rating panel is offered at most once per
     * MainActivity instance.
     */
    boolean suggestLayoutShow = false;
    private DBHelper localDB = null;
    /**
     * Rating panel step: 1 on the first question, 2 on a yes or no follow-up (back then returns to
     * step 1), 0 after a final button hides the panel.
     */
    int suggestStage=0;
    /**
     * Banner positions in list order, one per run of equal positions; its size is passed to
     * getRightPlace as the banner count.
     */
    ArrayList<Integer> bannerPositions = new ArrayList<>();
    /**
     * Maps child indexes of the dynamic layout (keys) to the order numbers held there (values). It
     * starts with one entry per banner and grows in getRightPlace. It stays null when there are no
     * banners, and insertWidget then places views by order number alone.
     */
    TreeMap<Integer, Integer> inPlacedWidgets;
    /**
     * Order number given to the widget set up last; starting at -1 makes the first one 0. Only
     * widgets that take a place in the layout advance it, so banners do not.
     */
    int setWidgets = -1;
    /**
     * Count of views added by insertWidget; it bounds which order numbers may be used as an index
     * and, with the banner count, gives the append index.
     */
    int widgetInserted = 0;
    /**
     * Slider width and height, used only as a ratio; the slider branch of onCreate replaces these
     * defaults with the sliderDimensionX and sliderDimensionY extras.
     */
    int sliderDimensionX = 855;
    int sliderDimensionY = 314;

    /**
     * Builds the home screen in one pass over the widget list. Widgets that need no network are
     * built here and counted at once. The rest start loaders and are counted in their callbacks.
     * Each widget that takes a place receives the next setWidgets number, which its callback hands
     * back so insertWidget can order the views however late they arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The database and serverTime are needed before any widget is built, since serverTime
        // filters the offers and drives their countdowns. serverTime is parsed from the value
        // stored under info entry 10, so that value must read as a long.
        localDB = ((AppStarter) getApplication()).appDB;
        serverTime= Long.parseLong(localDB.getInfoData(10));
        // Parent id used for every pages request and every local pages lookup made by the category
        // widgets below.
        categoriesParentId=GC.getCategoriesParentId(this);

        ((AppStarter) getApplication()).mainActivityinMemory = true;

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The default title is switched off so the custom view inflated below is the only title
        // shown.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.homepage_appbar_title, null);

        // getIdentifier returns 0 when no toolbar_logo drawable exists. The logo is used only when
        // home_toolbar_title is image and the drawable is present; otherwise the activity title is
        // shown as text.
        int appResourceId = getResources().getIdentifier("toolbar_logo", "drawable", getPackageName());
        if(GC.getStringConfig(this, "global_config", "home_toolbar_title").equalsIgnoreCase("image") && appResourceId != 0)
        {
            ImageView imageView= (ImageView) v.findViewById(R.id.app_logo);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(appResourceId);
        }
        else
        {
            TextView titleTxt=(TextView) v.findViewById(R.id.title);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(getTitle());
        }

        actionBar.setCustomView(v);


        // Find our drawer view
        DrawerLayout drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle links the drawer to the toolbar's navigation button. syncState makes the icon
        // match whether the drawer is currently open or closed.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // The screen depends on these extras; getExtras() returns null when the starter passed
        // none, and the reads below would then throw.
        Bundle extras = getIntent().getExtras();

        countHorizontalProducts = extras.getByte("countHorizontalProducts");
        countHomeItems = extras.getByte("countHomeItems");

        // Banner items with their positions; may be null, which the banners branch checks before
        // reading it.
        bannerImagesList = (ArrayList<BannerImageItem>) extras.getSerializable("bannerImages");
        dbIsExist = extras.getBoolean("dbIsExist",false);
        pageNeedUpdate = extras.getBoolean("pageNeedUpdate",false);

        // homeItem keys run from 0 to countHomeItems - 1, and add(i, item) keeps that order, so
        // list index k matches the extra's number.
        for(int i=0; i<countHomeItems; i++)
        {
            HashMap<String,String> item = (HashMap<String, String>) extras.get("homeItem" + String.valueOf(i));
            listOfWidgets.add(i,item);
        }

        // Every array here has one slot per product widget. productTimes below hands each product
        // or vertical_products widget the next slot, so countHorizontalProducts must be at least
        // the number of such widgets.
        horizontalList = new ArrayList[countHorizontalProducts];

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
        loadingMore = new boolean[countHorizontalProducts];
        errorInLoadProducts = new boolean[countHorizontalProducts];
        Arrays.fill(errorInLoadProducts, false);
        lastScrollingPage = new int[countHorizontalProducts];
        productsUrl = new String[countHorizontalProducts];

        // Next free slot in the per-product arrays; it rises only for product and
        // vertical_products widgets.
        int productTimes=0;
        for(int k=0; k<listOfWidgets.size(); k++)
        {
            HashMap<String,String> widget = listOfWidgets.get(k);
            if(widget != null)
            {
                // Both product kinds share one loader and one slot counter; GetProducts tells them
                // apart by the type string passed back.
                if(widget.get("type").equalsIgnoreCase("product") || widget.get("type").equalsIgnoreCase("vertical_products"))
                {
                    // A phone_model item lists products for the device model held in AppStarter.
                    // It filters by the model's page when one is known and by a search query
                    // otherwise.
                    if(widget.get("key")!= null && widget.get("key").equalsIgnoreCase("phone_model"))
                    {

                        String query = ((AppStarter)getApplication()).phoneModel;
                        try
                        {
                            // The model is URL-encoded for use in the query; if encoding throws,
                            // the raw model text is kept.
                            query =URLEncoder.encode(query, "utf-8");
                        }
                        catch (Exception e){}
                        String pageId =((AppStarter)getApplication()).phonePageId;
                        GC.monitorLog("model: "+query);

                        // A phone_model item with no model is skipped. It takes neither a product
                        // slot nor an order number, but counts as reported for getPagesRunnable.
                        if(query==null || query.isEmpty())
                        {
                            numberOfLoadedWidget++;
                            continue;
                        }
                        // A pageId that is neither empty nor "0" filters by page_id; "0" or an
                        // empty id falls back to the q search text.
                        if(!pageId.isEmpty() && !pageId.equalsIgnoreCase("0"))
                        {
                            widget.put("page_id",pageId);
                        }
                        else
                        {
                            widget.put("q",query);
                        }
                        // The model is added to the widget title, and the changed settings are
                        // also stored on AppStarter as phoneModelSetting.
                        widget.put("title",widget.get("title")+" "+((AppStarter)getApplication()).phoneModel);
                        ((AppStarter)getApplication()).phoneModelSetting=widget;
                        setWidgets++;
                        // The query is built from the widget map after page_id or q was put into
                        // it, so that filter travels with the request.
                        String url = getString(R.string.category_products_url) + GC.makeQuery(widget);
                        // The loader carries the widget settings, the product slot and the order
                        // number back to GetProducts.
                        LoadProducts initialLoadProduct = new LoadProducts(this, widget.get("type"),  url,widget, productTimes, setWidgets);
                        initialLoadProduct.execute();
                    }
                    else
                    {
                        setWidgets++;
                        String url = getString(R.string.category_products_url) + GC.makeQuery(widget);
                        LoadProducts initialLoadProduct = new LoadProducts(this, widget.get("type"),  url,widget, productTimes, setWidgets);
                        initialLoadProduct.execute();
                    }
                    productTimes++;

                }
                else if(widget.get("type").equalsIgnoreCase("incredible_products"))
                {
                    setWidgets++;
                    // Offers come from a fixed URL with no query from the widget; the widget map
                    // travels to GetIncredibleProducts for its theme and margins.
                    String url = getString(R.string.incredible_products_url);
                    LoadIncrediblesProducts incredibleProducts = new LoadIncrediblesProducts(this,url,widget,setWidgets);
                    incredibleProducts.execute();

                }
                else if(widget.get("type").equalsIgnoreCase("slider"))
                {
                    // A slider is finished here, so it is counted and numbered at once, even when
                    // there are no slider images and no view is added.
                    numberOfLoadedWidget++;
                    setWidgets++;

                    ArrayList<SliderImageItem> sliderImagesList;
                    sliderImagesList = (ArrayList<SliderImageItem>) extras.getSerializable("sliderImages");

                    sliderDimensionX = extras.getInt("sliderDimensionX");
                    sliderDimensionY = extras.getInt("sliderDimensionY");

                    if(sliderImagesList!= null && sliderImagesList.size()> 0) {

                        View view = inflator.inflate(R.layout.slider_layout, null);
                        RelativeLayout relativeLayout = (RelativeLayout) view;

                        // Height keeps the slider ratio at full screen width. With the defaults
                        // 855 by 314 and a 1080 px screen, 1080 * 314 / 855 = 396.6, rounded to
                        // 397 px.
                        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                Math.round(GC.getScreenWidth(this) * ((float) sliderDimensionY / sliderDimensionX))));

                        insertWidget(view,setWidgets);

                        // With a single image there is nothing to page through, so the indicator
                        // box is hidden.
                        if (sliderImagesList.size()== 1) {
                            LinearLayout markerBoxMarginer = (LinearLayout) view.findViewById(R.id.indicator_box_marginer);
                            markerBoxMarginer.setVisibility(View.GONE);
                        }

                        InfiniteViewPager sliderPager = (InfiniteViewPager) view.findViewById(R.id.slider_pager);
                        CircleIndicator sliderIndicator = (CircleIndicator) view.findViewById(R.id.slider_indicator);
                        // Built non-infinite with style 1; prepareSliderImages reverses
                        // sliderImagesList in place.
                        prepareSliderImages(sliderPager,sliderIndicator, false, sliderImagesList,1,1,relativeLayout);

                    }
                }
                else if(widget.get("type").equalsIgnoreCase("banners"))
                {
                    // Banners are counted but take no order number; their positions instead seed
                    // inPlacedWidgets so later widgets can be slotted around them.
                    numberOfLoadedWidget++;

                    // Collect each distinct banner position once, in list order
                    int i=0;
                    while(bannerImagesList != null && i<bannerImagesList.size())
                    {
                        // Each outer pass starts a run at item i, and the inner loop consumes
                        // items while their position matches, adding it once. Positions 1, 1, 4
                        // give [1, 4]; positions 1, 4, 1 give [1, 4, 1], since a position that
                        // comes back starts a new run.
                        int trackPosition = Integer.parseInt(bannerImagesList.get(i).getPosition());
                        int lastPosition = -1;
                        for(;(i<bannerImagesList.size()); i++)
                        {
                            BannerImageItem banner = bannerImagesList.get(i);

                            if(trackPosition == Integer.parseInt(banner.getPosition()))
                            {
                                if(lastPosition != trackPosition)
                                {
                                    bannerPositions.add(Integer.parseInt(banner.getPosition()));
                                    lastPosition = trackPosition;
                                }
                            }
                            else {
                                break;
                            }
                        }
                    }

                    if(bannerImagesList != null && bannerImagesList.size()>0)
                    {
                        // The map is created only when there are banners; with none it stays null
                        // and insertWidget uses plain ordering.
                        inPlacedWidgets = new TreeMap<>();
                    }

                    // Key p is the banner's rank among banners and the value its position, e.g.
                    // positions [1, 3] give {0: 1, 1: 3}.
                    for(int p=0 ; p<bannerPositions.size();p++)
                    {
                        inPlacedWidgets.put(p,bannerPositions.get(p));
                    }

                    AddBanners bannerUpdate = new AddBanners(this, bannerImagesList, -1,mainLayout);
                    bannerUpdate.mainCode();
                }
                else if(widget.get("type").equalsIgnoreCase("brands"))
                {
                    // Brands load from a fixed URL; the widget map and order number come back in
                    // GetBrands.
                    setWidgets++;
                    String url = getString(R.string.brands_url);
                    LoadBrands loadbrands = new LoadBrands(this, widget,setWidgets);
                    loadbrands.execute(url);
                }
                else if(widget.get("type").equalsIgnoreCase("scrolling_category")) {

                    setWidgets++;

                    // The RecyclerView is placed now so it keeps its order even when its pages
                    // arrive later; only the adapter is attached afterwards.
                    scrolling_category_rv = new RecyclerView(this);
                    scrolling_category_rv.setPadding(0, GC.dpToPx(Integer.parseInt(widget.get("margin_top"))), 0, GC.dpToPx(Integer.parseInt(widget.get("margin_bottom"))));

                    scrolling_category_rv.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    insertWidget(scrolling_category_rv, setWidgets);

                    // Saved pages are used when pagesSaved is set and the local table holds
                    // children of categoriesParentId (or zeroLevelPages is set). The widget is
                    // then filled and counted now. Otherwise LoadParentPages fetches the children,
                    // and getParentPages fills and counts the widget.
                    if (((AppStarter) getApplication()).pagesSaved && (localDB.getPagesCount(categoriesParentId) > 0 || zeroLevelPages != null)) {
                        numberOfLoadedWidget++;
                        scrollingCategoryAdapter(widget,localDB.getPages(categoriesParentId));
                    } else {
                        LoadParentPages loadCategory = new LoadParentPages(this, widget, "scrolling_category");
                        loadCategory.execute(getString(R.string.pagesUrl) + "&parent=" + categoriesParentId);
                    }
                }
                else if(widget.get("type").equalsIgnoreCase("buttons_group"))
                {
                    setWidgets++;

                    // Margins rather than padding space this row; like scrolling_category, the
                    // view is placed before its pages arrive.
                    button_gropus_rv = new RecyclerView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, GC.dpToPx(Integer.parseInt(widget.get("margin_top"))), 0, GC.dpToPx(Integer.parseInt(widget.get("margin_bottom"))));
                    button_gropus_rv.setLayoutParams(layoutParams);
                    button_gropus_rv.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false ));
                    insertWidget(button_gropus_rv, setWidgets);

                    // Same cache rule as the scrolling_category branch.
                    if (((AppStarter) getApplication()).pagesSaved && (localDB.getPagesCount(categoriesParentId) > 0  || zeroLevelPages != null)) {
                        numberOfLoadedWidget++;
                        buttonsGroupAdapter(widget,localDB.getPages(categoriesParentId));
                    } else {
                        LoadParentPages loadCategory = new LoadParentPages(this, widget, "buttons_group");
                        loadCategory.execute(getString(R.string.pagesUrl) + "&parent=" + categoriesParentId);
                    }
                }
                else if(widget.get("type").equalsIgnoreCase("category_list"))
                {
                    setWidgets++;
                    // Reset here and set true by makeSideToSideButtons once at least one page is
                    // laid out.
                    categoryList = false;
                    sideToSideButtons = new TableLayout(getApplicationContext());
                    sideToSideButtons.setColumnStretchable(0, true);
                    sideToSideButtons.setColumnStretchable(1, true);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // makeSideToSideButtons reads these side margins back to size the two buttons
                    // of each row, so they must be set before it runs.
                    lp.setMargins(GC.dpToPx(Integer.parseInt(widget.get("margin_left"))),
                                 GC.dpToPx(Integer.parseInt(widget.get("margin_top"))),
                                 GC.dpToPx(Integer.parseInt(widget.get("margin_right"))),
                                 GC.dpToPx(Integer.parseInt(widget.get("margin_bottom")))
                                 );

                    sideToSideButtons.setLayoutParams(lp);

                    insertWidget(sideToSideButtons,setWidgets);

                    // Same cache rule as the scrolling_category branch, with the table as the
                    // target.
                    if (((AppStarter) getApplication()).pagesSaved && (localDB.getPagesCount(categoriesParentId) > 0  || zeroLevelPages != null)) {
                        numberOfLoadedWidget++;
                        makeSideToSideButtons(widget,localDB.getPages(categoriesParentId));
                    } else {
                        LoadParentPages loadCategory = new LoadParentPages(this, widget, "category_list");
                        loadCategory.execute(getString(R.string.pagesUrl) + "&parent=" + categoriesParentId);
                    }
                }
                else if(widget.get("type").equalsIgnoreCase("category_button"))
                {
                    // A category button needs no data, so it is counted and numbered at once;
                    // tapping it opens the full category list.
                    numberOfLoadedWidget++;
                    setWidgets++;

                    LayoutInflater layoutInflater=LayoutInflater.from(this);
                    View categoryButton = layoutInflater.inflate(R.layout.category_button_layout, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, GC.dpToPx(Integer.parseInt(widget.get("margin_top"))),
                            0, GC.dpToPx(Integer.parseInt(widget.get("margin_bottom"))));
                    categoryButton.setLayoutParams(lp);

                    LinearLayout btn=(LinearLayout)categoryButton.findViewById(R.id.category_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(MainActivity.this, CategoryList.class);
                            startActivity(mIntent);
                        }
                    });

                    insertWidget(categoryButton,setWidgets);
                }
                else if(widget.get("type").equalsIgnoreCase("widget_articles"))
                {
                    setWidgets++;
                    String url = getString(R.string.articles_url);
                    String query = GC.makeQuery(widget);
                    String fullUrl = url + query;
                    // The callback places the article row by setWidgets only; the loop index
                    // passed as text is not used for placement.
                    LoadArticlesClass loadArticles = new LoadArticlesClass(this,String.valueOf(k), MainActivity.this,"horizontal", widget,setWidgets);
                    loadArticles.execute(fullUrl);
                }
            }
        }

        // Check Home Page Data and Update IT
        if((!dbIsExist || pageNeedUpdate || !((AppStarter)getApplication()).pagesSaved))
        {
            getPagesHandler= new Handler();
            getPagesHandler.postDelayed(getPagesRunnable,1000);
        }
        // Check App Update
        if(GC.getBoolConfig(this, "global_config", "app_update"))
        {
            checkUpdateStatus();
        }

        ((AppStarter) getApplication()).setAppStatus(true);

        // The float box is pinned bottom-left, 10 dp in from each edge; its basket and search
        // buttons have cases in manageClicks.
        if(GC.getBoolConfig(this, "global_config", "float_box"))
        {
            // Add Float Action Box
            LayoutInflater inflater = LayoutInflater.from(this);
            View floatBox = inflater.inflate(R.layout.float_box, null);
            ((RelativeLayout) findViewById(R.id.main_layout)).addView(floatBox);
            LinearLayout box = (LinearLayout) floatBox.findViewById(R.id.float_box);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMargins(GC.dpToPx(10), 0, 0, GC.dpToPx(10));

            box.setLayoutParams(lp);
        }
    }

    /**
     * Sign-in state, the floating basket badge and the toolbar menu are refreshed on every return,
     * so a changed basketCount shows. invalidateOptionsMenu makes onCreateOptionsMenu rebuild the
     * toolbar badge.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        signOperation();
        if(GC.getBoolConfig(this, "global_config", "float_box_visible"))
        {
            ImageView floatBasket = (ImageView) findViewById(R.id.float_basket);
            floatBasket.setImageDrawable(GC.buildCounterDrawable(getApplicationContext(), ((AppStarter) getApplication()).basketCount, R.drawable.ic_shopping_cart_white));
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onDestroy()
    {
        ((AppStarter) getApplication()).setAppStatus(false);
        ((AppStarter) getApplication()).mainActivityinMemory = false;
        // Each repeating runnable reposts itself every second and, as an inner class, holds this
        // activity, so all of them are stopped here. The adapters' handlers are cleared through
        // their public handler fields.
        if(incredibleItemsHandler != null)
            incredibleItemsHandler.removeCallbacksAndMessages(null);
        if(thumbIncredibleAdapter!= null)
            thumbIncredibleAdapter.incredibleThumbItemsHandler.removeCallbacksAndMessages(null);
        if(incredibleSlideAdapter!= null)
            incredibleSlideAdapter.incredibleSlideItemsHandler.removeCallbacksAndMessages(null);
        // The page polling reposts itself every second too; a new home screen starts it again.
        if(getPagesHandler != null)
            getPagesHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Per-product-widget state indexed by the productTimes slot: the last page requested, whether
     * a page load is running, and whether the last load failed.
     */
    int[] lastScrollingPage;
    boolean[] loadingMore;
    boolean[] errorInLoadProducts;
    String[] productsUrl;

    /**
     * Called once per product widget load. It always counts the widget, even on failure, and only
     * a successful, non-empty result builds a view. The theme picks the box layout; the type
     * chooses between a paging horizontal row and a fixed grid.
     */
    @Override
    public void GetProducts (final boolean success, final int index, final String currentUrl, final ArrayList<ProductThumbItem> productsList, final HashMap<String,String> homeItem, final int position, final String type,final int setWidgets)
    {
        numberOfLoadedWidget++;
        if (success)
        {
            if(productsList != null && productsList.size() > 0)
            {
                int xmlId;
                final String theme = homeItem.get("items_theme");
                // theme picks the outer box layout, while items_theme (read above) styles the
                // items inside it.
                xmlId = GC.getWidgetBoxXmlId(homeItem.get("theme"));
                LayoutInflater layoutInflater=LayoutInflater.from(this);
                final View view = layoutInflater.inflate(xmlId, null);

                LinearLayout widget = (LinearLayout) view.findViewById(R.id.widget_box);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(GC.dpToPx(Integer.parseInt(homeItem.get("margin_side"))),
                                        GC.dpToPx(Integer.parseInt(homeItem.get("margin_top"))),
                                        GC.dpToPx(Integer.parseInt(homeItem.get("margin_side"))),
                                        GC.dpToPx(Integer.parseInt(homeItem.get("margin_bottom"))));
                widget.setLayoutParams(layoutParams);
                int padding = GC.dpToPx(10);

                final TypefacedButton btn = (TypefacedButton) view.findViewById(R.id.full_list);
                // Measuring with an unspecified size gives the button's width before layout, so
                // the header text can be padded past it plus 10 dp.
                btn.measure(0, 0);

                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent mIntent = new Intent(MainActivity.this, CategoryProducts.class);
                        if(homeItem.get("key")!= null && homeItem.get("key").equalsIgnoreCase("phone_model"))
                        {
                            mIntent.putExtra("pageTitle", homeItem.get("title") + " " + ((AppStarter) getApplication()).phoneModel);
                        }
                        else
                        {
                            mIntent.putExtra("pageTitle", homeItem.get("title"));
                        }
                        // Removing limit changes the shared homeItem map. The list screen and any
                        // later scroll loads, which build their URL from the same map, therefore
                        // go without it.
                        homeItem.remove("limit");
                        mIntent.putExtra("itemSetting", homeItem);
                        startActivity(mIntent);

                    }
                });

                final TypefacedTextView tv = (TypefacedTextView) view.findViewById(R.id.header_text);
                tv.setText(homeItem.get("title"));
                tv.setPadding(btn.getMeasuredWidth() + padding, 0, 0, 0);

                // The box is placed now, before its contents are filled; insertWidget chooses its
                // index.
                insertWidget(widget,setWidgets);

                if(type.equalsIgnoreCase("product"))
                {
                    // Page 1 is the page loaded so far; later page numbers are counted from it.
                    loadingMore[position] = false;
                    lastScrollingPage[position] = 1;

                    horizontalList[position] = productsList;

                    // The adapter holds horizontalList[position] itself, so LoadProductsOnScroll
                    // appends to that same list.
                    final ProductHorizontalAdapter horizontalAdapter = new ProductHorizontalAdapter(horizontalList[position], this, theme, new ProductHorizontalAdapter.OnThumbClickInterface()
                    {
                        @Override
                        public void onThumbClickListener(String pageId, String pageTitle, ImageView img)
                        {
                            Intent mIntent = new Intent(MainActivity.this, ProductPage.class);
                            mIntent.putExtra("uniqueId", pageId);
                            mIntent.putExtra("productTitle", pageTitle);
                            startActivity(mIntent);
                        }
                    },false);

                    RecyclerView horizontal_rv = (RecyclerView) view.findViewById(R.id.infinity_rv);

                    final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    horizontal_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            int visibleItemCount = layoutManager.getChildCount();
                            int totalItemCount = layoutManager.getItemCount();
                            int firstvisiblePosition = layoutManager.findFirstVisibleItemPosition();

                            // A new page is requested only when no load runs for this row, the
                            // list is longer than what is visible and the last item has come into
                            // view.
                            if (!loadingMore[position] && totalItemCount > visibleItemCount) {
                                if (((firstvisiblePosition + visibleItemCount) == totalItemCount)) {
                                    int itemNumberPage = GC.getIntConfig(MainActivity.this, "global_config", "number_item_page");
                                    // With number_item_page 10, 10 items give next = (10 + 10) /
                                    // 10 = 2, above lastScrollingPage 1, so page 2 loads; 20 items
                                    // then give 3. A short page, say 15 items in all, gives 25 /
                                    // 10 = 2, not above 2, so paging stops.
                                    int next = (itemNumberPage + totalItemCount) / itemNumberPage;
                                    // Raising lastScrollingPage before the load starts blocks
                                    // repeat requests for the same page from further scroll
                                    // events; loadingMore only turns true once the worker runs.
                                    if (next > lastScrollingPage[position]) {
                                        lastScrollingPage[position] = next;
                                        LoadProductsOnScroll loadMore = new LoadProductsOnScroll(horizontalList[position], horizontalAdapter);
                                        String newUrl = getString(R.string.category_products_url) + GC.makeQuery(homeItem) + "&page=" + next;
                                        loadMore.execute(String.valueOf(position), newUrl);
                                    }
                                }
                            }
                        }
                    });
                    // Below API 16 the row is laid out in reverse order.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        layoutManager.setReverseLayout(true);
                    horizontal_rv.setAdapter(horizontalAdapter);
                    horizontal_rv.setLayoutManager(layoutManager);

                }
                else if(type.equalsIgnoreCase("vertical_products"))
                {
                    LinearLayout box = new LinearLayout(MainActivity.this);
                    box.setOrientation(LinearLayout.VERTICAL);
                    // column is the number of items per row; margin_side counts twice, once per
                    // side, when the width is shared out.
                    int verticalColumn = Integer.parseInt(homeItem.get("column"));
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    int externalMargin = Integer.parseInt(homeItem.get("margin_side")) * 2;
                    // a is the 1-based item number. The inner loop fills one row and advances a
                    // for every item after the first. Five items in 2 columns give rows [1, 2],
                    // [3, 4], [5]; four items in 3 columns give [1, 2, 3], [4].
                    for (int a = 1; a <= productsList.size(); a++) {
                        LinearLayout horizontalBox = new LinearLayout(MainActivity.this);
                        horizontalBox.setOrientation(LinearLayout.HORIZONTAL);
                        // With one column, or for a row's first item, an item is always taken;
                        // further items only while a is below the list size, so the last row may
                        // be short.
                        for (int k = 0; k <= (verticalColumn - 1) && (verticalColumn <= 1 || k == 0 || a < productsList.size()); k++) {
                            if (k > 0) {
                                a++;
                            }
                            final ProductThumbItem productsItem = productsList.get(a - 1);
                            View itemView;
                            // One column has its own layout. Otherwise items_theme normal, then
                            // theme shadow, choose between the two multi-column layouts, and
                            // anything else gets the first.
                            if (verticalColumn == 1)
                                itemView = inflater.inflate(R.layout.one_column_widget_layout, null, false);
                            else if (theme.equalsIgnoreCase("normal"))
                                itemView = inflater.inflate(R.layout.multi_column_widget_layout1, null, false);
                            else if (homeItem.get("theme").equalsIgnoreCase("shadow"))
                                itemView = inflater.inflate(R.layout.multi_column_widget_layout2, null, false);
                            else
                                itemView = inflater.inflate(R.layout.multi_column_widget_layout1, null, false);

                            // Each cell gets an equal share: (screen width - 2 * margin_side dp) /
                            // column.
                            itemView.setLayoutParams(new LinearLayout.LayoutParams((GC.getScreenWidth(this) - GC.dpToPx(externalMargin)) / verticalColumn, LinearLayout.LayoutParams.WRAP_CONTENT));
                            TextView productTitle = (TextView) itemView.findViewById(R.id.title);
                            productTitle.setText(productsItem.getTitle());
                            TextView price = (TextView) itemView.findViewById(R.id.price);
                            price.setText(GC.toPersianMoney(productsItem.getPrice()) + " " + getString(R.string.toman));

                            TextView oldPrice = (TextView) itemView.findViewById(R.id.old_price);
                            // An old price of "0" means no discount: the label is hidden but keeps
                            // its space. Any other value is shown struck through.
                            if (productsItem.getOldPrice().equalsIgnoreCase("0")) {
                                oldPrice.setVisibility(View.INVISIBLE);
                            } else {
                                oldPrice.setText(GC.toPersianMoney(productsItem.getOldPrice()) + " " + getString(R.string.toman));
                                oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }

                            final ImageView thumbImage = (ImageView) itemView.findViewById(R.id.thumbImage);

                            int thumbWidth = (int)getResources().getDimension(R.dimen.product_thumb_width);

                            // Thumb height is its width times thumbImage[2] from AppStarter, the
                            // same factor the category images use.
                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(thumbWidth,(int) (thumbWidth * ((AppStarter) this.getApplication()).thumbImage[2]));
                            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                            thumbImage.setLayoutParams(layoutParams1);
                            // An empty image URL skips Glide and leaves the ImageView as inflated.
                            if (!productsItem.getImageUrl().isEmpty())
                            {
                                Glide.with(getApplicationContext()).load(productsItem.getImageUrl()).into(thumbImage);
                            }

                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(MainActivity.this, ProductPage.class);
                                    mIntent.putExtra("uniqueId", productsItem.getUniqueId());
                                    mIntent.putExtra("productTitle", productsItem.getTitle());
                                    startActivity(mIntent);
                                }
                            });

                            horizontalBox.addView(itemView);
                        }
                        box.addView(horizontalBox);
                    }
                    widget.addView(box);
                }
            }
        }
    }

    /**
     * Counts the widget, then keeps only offers already started and not yet ended at serverTime,
     * with both bounds strict. With serverTime 100, an offer from 90 to 150 stays and one from 100
     * to 150 is dropped. Nothing is shown when none remain. The theme picks a thumb row, a pager
     * (slide) or a single-offer card with a title strip.
     */
    @Override
    public void GetIncredibleProducts(boolean result,int position,String category,ArrayList<IncredibleProductsItem> hList,final HashMap<String,String> hash_map,int setWidgets)
    {
        numberOfLoadedWidget++;
        if (hList == null || hList.size() == 0)
            return;

        // Put Incredible Products That are started and Not Finished
        final ArrayList<IncredibleProductsItem> onLoadIncredibleItems = new ArrayList<>();
        for (IncredibleProductsItem incredibleItem : hList)
        {
            if (incredibleItem.getTimerStart() < serverTime && incredibleItem.getTimerEnd() > serverTime) {
                onLoadIncredibleItems.add(incredibleItem);
            }
        }
        if (onLoadIncredibleItems.size() == 0)
            return;
        // The filtered list becomes shared state, read by refreshTimesRunnable and by the slide
        // pager's listener.
        publicIncredibleProducts = onLoadIncredibleItems;

        if(hash_map.get("theme").equalsIgnoreCase("thumb"))
        {
            LayoutInflater layoutInflater=LayoutInflater.from(this);
            final View incredibleView = layoutInflater.inflate(R.layout.incredible_products_thumb, null);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(GC.dpToPx(Integer.parseInt(hash_map.get("margin_side"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_top"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_side"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_bottom")))
                                    );
            incredibleView.setLayoutParams(layoutParams);

            RecyclerView infinity_rv= (RecyclerView) incredibleView.findViewById(R.id.infinity_rv);
            WrapContentLinearLayoutManager lManager=new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
                lManager.setReverseLayout(true);
            infinity_rv.setLayoutManager(lManager);
            // The adapter calls back for an item to refresh its remaining-time text through
            // fillThumbIncredibleTime.
            thumbIncredibleAdapter = new ThumbIncredibleAdapter(publicIncredibleProducts , MainActivity.this,new ThumbIncredibleAdapter.IncredibleThumbInterface() {
                @Override
                public void incredibleThumbRefreshTime(IncredibleProductsItem incredibleItem) {
                    fillThumbIncredibleTime(incredibleItem,incredibleView);
                }
            }, new ThumbIncredibleAdapter.OnItemClicked() {
                @Override
                public void onItemClicked(String pageId, String pageTitle, ImageView img)
                {
                    Intent mIntent=new Intent(MainActivity.this, ProductPage.class);
                    mIntent.putExtra("uniqueId",pageId);
                    mIntent.putExtra("productTitle",pageTitle);
                    startActivity(mIntent);
                }
            });
            infinity_rv.setAdapter(thumbIncredibleAdapter);
            insertWidget(incredibleView,setWidgets);

        } else if (hash_map.get("theme").equalsIgnoreCase("slide")) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final View view_sliderMain = layoutInflater.inflate(R.layout.incredible_slider_layout, null);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(GC.dpToPx(Integer.parseInt(hash_map.get("margin_side"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_top"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_side"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_bottom")))
                                    );
            view_sliderMain.setLayoutParams(layoutParams);

            insertWidget(view_sliderMain,setWidgets);

            final ViewPager sliderPager = (ViewPager) view_sliderMain.findViewById(R.id.incredible_slider_pager);
            // publicIncredibleProducts is the same list object as onLoadIncredibleItems, so both
            // are reversed. Opening on the last page then shows what was the first offer: A, B, C
            // become C, B, A, and page 2 is A.
            Collections.reverse(publicIncredibleProducts);
            incredibleSlideAdapter = new IncredibleSlideAdapter(MainActivity.this, publicIncredibleProducts, new IncredibleSlideAdapter.OnItemPrepare() {
                @Override
                public void onItemPrepare(int dimens, boolean visibility) {
                    if (visibility) {
                        sliderPager.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        sliderPager.getLayoutParams().height = dimens;
                        sliderPager.requestLayout();
                    }
                }
            }, new IncredibleSlideAdapter.OnItemClicked() {
                @Override
                public void onItemClicked(String pageId, String pageTitle, ImageView img) {
                    Intent mIntent = new Intent(MainActivity.this, ProductPage.class);
                    mIntent.putExtra("uniqueId", pageId);
                    mIntent.putExtra("productTitle", pageTitle);
                    startActivity(mIntent);
                }
            }, new IncredibleSlideAdapter.OnChangeTime() {
                @Override
                public void onChangeTime(ArrayList<IncredibleProductsItem> incredibleProductsItems, View view) {
                }
            });
            sliderPager.setAdapter(new NoInfinitePagerAdapter(incredibleSlideAdapter, publicIncredibleProducts.size()));
            sliderPager.setCurrentItem(publicIncredibleProducts.size() - 1);
            sliderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    View currentView;
                    View preView = null;
                    View nextView = null;
                    int pre = 0;
                    int next = 0;

                    boolean checkPre = true;
                    boolean checkNext = true;
                    if (position != 0)
                        checkPre = true;
                    else
                        checkPre = false;
                    if (position != publicIncredibleProducts.size() - 1)
                        checkNext = true;
                    else
                        checkNext = false;
                    if (checkPre) {
                        pre = position - 1;
                        preView = sliderPager.findViewWithTag("slide_incredible_item_" + pre);
                    }
                    if (checkNext) {
                        next = position + 1;
                        nextView = sliderPager.findViewWithTag("slide_incredible_item_" + next);
                    }
                    currentView = sliderPager.findViewWithTag("slide_incredible_item_" + position);
                    incredibleSlideAdapter.setPosition(position, currentView, pre, preView, next, nextView);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        else
        {
            LayoutInflater layoutInflater=LayoutInflater.from(this);
            final View incredibleView = layoutInflater.inflate(R.layout.incredible_products_normal, null);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(GC.dpToPx(Integer.parseInt(hash_map.get("margin_side"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_top"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_side"))),
                                    GC.dpToPx(Integer.parseInt(hash_map.get("margin_bottom")))
                                    );
            incredibleView.setLayoutParams(layoutParams);

            // get Active Product
            publicActiveIncredible = onLoadIncredibleItems.get(0);

            fillIncredibleItemInfo(publicActiveIncredible, incredibleView);

            RecyclerView titlesRv= (RecyclerView) incredibleView.findViewById(R.id.titles_rv);
            WrapContentLinearLayoutManager lManager=new WrapContentLinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
                lManager.setReverseLayout(true);
            titlesRv.setLayoutManager(lManager);

            // Tapping a title makes that offer the active one, refreshes the card and makes
            // refreshTimesRunnable count down its time.
            IncredibleTitlesAdater incredibleTitlesAdater = new IncredibleTitlesAdater(MainActivity.this, onLoadIncredibleItems, new IncredibleTitlesAdater.OnItemClickListener() {
                @Override
                public void onItemClick(IncredibleProductsItem title, int childPosition) {
                    incredibleActivePosition =childPosition;
                    IncredibleProductsItem item = onLoadIncredibleItems.get(childPosition);
                    publicActiveIncredible =item;
                    fillIncredibleItemInfo(item, incredibleView);
                }
            });
            titlesRv.setAdapter(incredibleTitlesAdater);

            insertWidget(incredibleView,setWidgets);

            RelativeLayout page_content=(RelativeLayout)incredibleView.findViewById(R.id.page_content);
            page_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card opens the offer at incredibleActivePosition, so it follows the last
                    // title tapped.
                    IncredibleProductsItem item = onLoadIncredibleItems.get(incredibleActivePosition);
                    Intent mIntent = new Intent(MainActivity.this, ProductPage.class);
                    mIntent.putExtra("uniqueId", item.getId());
                    mIntent.putExtra("productTitle", item.getTitle());
                    startActivity(mIntent);
                }
            });
        }
    }

    /**
     * Fills the card with one offer and makes its time label and content box the targets of
     * refreshTimesRunnable through publicRemainingTimeTxt and publicItemContent. The end time is
     * moved back by timeZone * 3600 before it is compared with serverTime; timeZone 2, for
     * example, takes 7200 off.
     */
    private void fillIncredibleItemInfo(final IncredibleProductsItem incredibleItem, final View incredibleView)
    {
        ImageView thumbImg = (ImageView) incredibleView.findViewById(R.id.thumb_image);
        Glide.with(this).load(incredibleItem.getImage()).placeholder(R.drawable.placeholder_square).into(thumbImg);

        publicRemainingTimeTxt = (TypefacedTextView) incredibleView.findViewById(R.id.remaining_time_txt);
        publicItemContent = (LinearLayout) incredibleView.findViewById(R.id.item_content);

        Date d = new Date(incredibleItem.getTimerEnd() -(int) (((AppStarter)getApplicationContext()).timeZone * 3600) );
        ((TypefacedTextView)incredibleView.findViewById(R.id.title_txt)).setText(incredibleItem.getTitle());
        ((TypefacedTextView)incredibleView.findViewById(R.id.subtitle_txt)).setText(incredibleItem.getSubTitle());

        TypefacedTextView oldPriceTxt = (TypefacedTextView) incredibleView.findViewById(R.id.old_price_txt);
        oldPriceTxt.setText(GC.toPersianMoney(incredibleItem.getOldPrice()) + " " + getResources().getString(R.string.toman));

        oldPriceTxt.setPaintFlags(oldPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ((TypefacedTextView)incredibleView.findViewById(R.id.price_txt)).setText(GC.toPersianMoney(incredibleItem.getPrice()) + " " + getResources().getString(R.string.toman));

        ((TypefacedTextView)incredibleView.findViewById(R.id.off_percent_txt)).setText("%" + GC.toPersianNumber(String.valueOf(incredibleItem.getOffPercent())) + " " + getResources().getString(R.string.off));

        // A positive time left shows the countdown at full opacity; an ended offer is dimmed to
        // 0.3 and labelled finished.
        if (GC.getTimeDifferent(this, d, serverTime) > 0) {
            publicItemContent.setAlpha(1f);
            String timeLeft = GC.makeIncredibleTime(this, d,serverTime);
            publicRemainingTimeTxt.setText(timeLeft);
        } else {
            publicItemContent.setAlpha(0.3f);
            publicRemainingTimeTxt.setText(getString(R.string.incredible_item_finish));
        }

        // handlerStatus guards the start, so choosing other titles reuses one ticking runnable
        // rather than adding another.
        if(!handlerStatus)
        {
            handlerStatus = true;
            incredibleItemsHandler = new Handler();
            incredibleItemsHandler.postDelayed(refreshTimesRunnable, 1000);
        }
    }

    /**
     * Uses the same end-time shift as fillIncredibleItemInfo, but only writes the remaining time
     * into one thumb's label inside the given view.
     */
    private void fillThumbIncredibleTime(final IncredibleProductsItem incredibleItem,View view)
    {
        Date d = new Date(incredibleItem.getTimerEnd() -(int) (((AppStarter)getApplicationContext()).timeZone * 3600) );
        String timeLeft = GC.makeIncredibleTime(MainActivity.this, d, serverTime);
        TypefacedTextView remainingTimeTxt = (TypefacedTextView) view.findViewById(R.id.remaining_time_txt);
        remainingTimeTxt.setText(timeLeft);
    }

    /**
     * Counts the widget and, on a successful non-empty result, builds a titled horizontal brand
     * row whose header button opens the Brands screen.
     */
    @Override
    public void GetBrands(boolean result,int position,String x,List<BrandItem> brandsList,final String imagePath,final HashMap<String,String> homeItem,int setWidgets)
    {
        numberOfLoadedWidget++;
        if(result && brandsList.size() > 0)
        {
            int xmlId;
            xmlId = GC.getWidgetBoxXmlId(homeItem.get("theme"));

            LayoutInflater layoutInflater=LayoutInflater.from(this);
            final View view = layoutInflater.inflate(xmlId, null);

            LinearLayout widget = (LinearLayout) view.findViewById(R.id.widget_box);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(GC.dpToPx(Integer.parseInt(homeItem.get("margin_side"))),
                                    GC.dpToPx(Integer.parseInt(homeItem.get("margin_top"))),
                                    GC.dpToPx(Integer.parseInt(homeItem.get("margin_side"))),
                                    GC.dpToPx(Integer.parseInt(homeItem.get("margin_bottom")))
                                    );
            widget.setLayoutParams(layoutParams);
            int padding = GC.dpToPx(10);

            final TypefacedButton btn = (TypefacedButton) view.findViewById(R.id.full_list);
            btn.measure(0, 0);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(MainActivity.this, Brands.class);
                    startActivity(mIntent);

                }
            });

            final TypefacedTextView tv = (TypefacedTextView) view.findViewById(R.id.header_text);
            tv.setText(homeItem.get("title"));
            tv.setPadding(btn.getMeasuredWidth() + padding, 0, 0, 0);

            insertWidget(widget,setWidgets);

            RecyclerView horizontal_rv = (RecyclerView) view.findViewById(R.id.infinity_rv);
            horizontal_rv.setLayoutManager(new WrapContentLinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            HorizontalBrandsAdapter horizontalAdapter = new HorizontalBrandsAdapter(brandsList, MainActivity.this, new HorizontalBrandsAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(String brandTitle,String brandid)
                {
                    Intent mIntent = new Intent(MainActivity.this, CategoryProducts.class);
                    // brand_id is written into the widget's own map, so each tap replaces the
                    // brand from the tap before it.
                    homeItem.put("brand_id",brandid);
                    mIntent.putExtra("itemSetting",homeItem);
                    mIntent.putExtra("pageTitle",getString(R.string.brand_products_list)+" "+brandTitle);
                    startActivity(mIntent);
                }
            },imagePath);
            horizontal_rv.setAdapter(horizontalAdapter);
        }
    }

    /**
     * Counts the widget before checking the result, so failed, cancelled and empty loads still
     * count toward getPagesRunnable's total. Otherwise it builds a titled horizontal article row.
     */
    @Override
    public void getArticlesList(int pos,String x, boolean result, boolean cancelled, int totalItems, ArrayList<ArticleItem> articleList,HashMap<String, String> hashMap, int setWidgets)
    {
        numberOfLoadedWidget++;
        if(!result || cancelled || articleList == null || articleList.size() <= 0)
        {
            return;
        }

        String boxTheme = hashMap.get("items_theme");
        String theme = hashMap.get("theme");
        final String title = hashMap.get("title");

        int xmlId = GC.getWidgetBoxXmlId(theme);

        LayoutInflater layoutInflater=LayoutInflater.from(this);

        final View view = layoutInflater.inflate(xmlId, null);

        LinearLayout widget = (LinearLayout) view.findViewById(R.id.widget_box);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(GC.dpToPx(Integer.parseInt(hashMap.get("margin_side"))),
                                GC.dpToPx(Integer.parseInt(hashMap.get("margin_top"))),
                                GC.dpToPx(Integer.parseInt(hashMap.get("margin_side"))),
                                GC.dpToPx(Integer.parseInt(hashMap.get("margin_bottom")))
                                );
        widget.setLayoutParams(layoutParams);
        final TypefacedButton btn = (TypefacedButton) view.findViewById(R.id.full_list);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MainActivity.this, Articles.class);
                mIntent.putExtra("title",title);
                startActivity(mIntent);
            }


        });

        final TypefacedTextView tv = (TypefacedTextView) view.findViewById(R.id.header_text);
        tv.setText(hashMap.get("title"));
        tv.setPadding(btn.getMeasuredWidth(), 0, 0, 0);


        insertWidget(widget,setWidgets);

        RecyclerView horizontal_rv = (RecyclerView) view.findViewById(R.id.infinity_rv);
        horizontal_rv.setLayoutManager(new WrapContentLinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));


        // items_theme styles the article items; theme (read above) picked the box.
        ArticlesAdapter horizontalAdapter = new ArticlesAdapter(articleList, MainActivity.this,"horizontal",boxTheme);
        horizontal_rv.setAdapter(horizontalAdapter);

    }

    /**
     * Views and offer of the active card, written by fillIncredibleItemInfo and read every second
     * by refreshTimesRunnable.
     */
    TypefacedTextView publicRemainingTimeTxt;
    LinearLayout publicItemContent;
    IncredibleProductsItem publicActiveIncredible;
    /**
     * Offers that were running at serverTime when loaded; the slide theme leaves them reversed.
     */
    ArrayList<IncredibleProductsItem> publicIncredibleProducts;
    ThumbIncredibleAdapter thumbIncredibleAdapter;
    /**
     * Index in onLoadIncredibleItems of the offer the card shows.
     */
    int incredibleActivePosition = 0;
    Handler incredibleItemsHandler;
    /**
     * Time read from the database in onCreate. This class never changes it; countdowns come from
     * lowering each end time instead.
     */
    long serverTime;
    IncredibleSlideAdapter incredibleSlideAdapter;
    /**
     * True once refreshTimesRunnable is scheduled, so it is scheduled at most once.
     */
    Boolean handlerStatus = false;

    /**
     * Ticks once a second. Every offer's end time drops by one, then the active card's label is
     * rebuilt from its end time. Since serverTime stays put, the falling end times make the
     * remaining time shrink. It reposts itself until onDestroy removes it.
     */
    private Runnable refreshTimesRunnable = new Runnable() {
        @Override
        public void run() {

                    for (IncredibleProductsItem item : publicIncredibleProducts) {
                        // End times of 1 or less are left alone, so a value never goes below 1.
                        if(item.getTimerEnd() > 1)
                            item.setTimerEnd((item.getTimerEnd() - 1));
                    }

                    Date hours = new Date(publicActiveIncredible.getTimerEnd() -(int) (((AppStarter)getApplicationContext()).timeZone * 3600) );
                    long timeLeft = GC.getTimeDifferent(MainActivity.this, hours , serverTime);
                    if (timeLeft > 0)
                    {
                        publicItemContent.setAlpha(1f);
                        String timeLeftStr = GC.makeIncredibleTime(MainActivity.this, hours,serverTime);
                        publicRemainingTimeTxt.setText(timeLeftStr);
                    } else {
                        publicItemContent.setAlpha(0.3f);
                        publicRemainingTimeTxt.setText(getString(R.string.incredible_item_finish));
                    }
                incredibleItemsHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The homeAction item's action view carries its own basket and search buttons. Each forwards
     * to onOptionsItemSelected with the matching menu item, so both paths share one handler. The
     * basket icon is rebuilt with basketCount as a badge whenever the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);

        final MenuItem basketAction = menu.findItem(R.id.basketAction);
        final MenuItem searchAction = menu.findItem(R.id.searchAction);

        MenuItem menuItem = menu.findItem(R.id.homeAction);
        ImageButton _basketBtnAction = (ImageButton) menuItem.getActionView().findViewById(R.id.basketBtnAction);
        ImageButton _searchBtnAction = (ImageButton) menuItem.getActionView().findViewById(R.id.searchBtnAction);

        _basketBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(basketAction);
            }
        });

        _basketBtnAction.setImageDrawable(GC.buildCounterDrawable(getApplicationContext(), ((AppStarter) getApplication()).basketCount, R.drawable.ic_shopping_cart2));

        _searchBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(searchAction);
            }
        });

        return true;
    }

    /**
     * Search opens with a fade transition and basket opens Cart; every item, handled or not, still
     * goes to the base class afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id)
        {
            case R.id.searchAction:
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.basketAction:
                Intent myIntent = new Intent(MainActivity.this, Cart.class);
                startActivity(myIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the page details unchanged to GC.gotoPageByInfo.
     */
    @Override
    public void getPageInfoFinished(PageInfoItem pageInfo)
    {
        GC.gotoPageByInfo(MainActivity.this, pageInfo);
    }

    /**
     * A successful return under REQ_CODED_LoginActivity reruns signOperation, which onResume also
     * runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQ_CODED_LoginActivity && resultCode== Activity.RESULT_OK)
        {
            signOperation();
        }
    }

    /**
     * Reverses the images in place and opens on the last page, so the first image of the original
     * list shows first: A, B, C become C, B, A, and page 2 is A. The slider layout takes the
     * height the adapter reports once an image loads. The indicator is attached only for two or
     * more images.
     */
    @Override
    public void prepareSliderImages(InfiniteViewPager sliderPager,CircleIndicator sliderIndicator, boolean isInfinity, ArrayList<SliderImageItem> sliderImages,int sliderStyle,int View,RelativeLayout sliderLayout)
    {
        Collections.reverse(sliderImages);

        final RelativeLayout slidingLayout = sliderLayout;

        SlidingImageAdapter slideImageAdapter = new SlidingImageAdapter(this, sliderImages, "" , 0, isInfinity, new SlidingImageAdapter.OnImageLoad() {
            @Override
            public void onImageLoad(int imageDimension, boolean visibility) {
                if(visibility)
                {
                    slidingLayout.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    slidingLayout.getLayoutParams().height =imageDimension;
                    slidingLayout.requestLayout();
                }
            }
        });

        sliderPager.setAdapter(new InfinitePagerAdapter(slideImageAdapter));
        sliderPager.setCurrentItem(sliderImages.size() - 1);

        if (sliderImages.size() > 1) {
            sliderIndicator.setViewPager(sliderPager);
        }
    }

    /**
     * Same reversal and start page as prepareSliderImages, with style 2 and no indicator. When an
     * image loads and there are two or more, arrow overlays as tall as the image are added; the
     * left one moves to the prior page and the right one to the next.
     */
    @Override
    public void prepareCategorySliderImages(RelativeLayout sliderLayout,final InfiniteViewPager sliderPager, boolean isInfinity, final ArrayList<SliderImageItem> sliderImagesArray)
    {
        Collections.reverse(sliderImagesArray);

        final RelativeLayout slidingLayout = sliderLayout;

        SlidingImageAdapter slideImageAdapter = new SlidingImageAdapter(this, sliderImagesArray, "" , 2, isInfinity, new SlidingImageAdapter.OnImageLoad() {
            @Override
            public void onImageLoad(int imageDimension, boolean visibility) {
                if(sliderImagesArray.size() > 1 && visibility)
                {
                    LayoutInflater layoutInflater=LayoutInflater.from(MainActivity.this);
                    View sliderArrows = layoutInflater.inflate(R.layout.slider_arrows_layout, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageDimension);
                    sliderArrows.setLayoutParams(layoutParams);
                    slidingLayout.addView(sliderArrows);

                    RelativeLayout leftBtn = (RelativeLayout) sliderArrows.findViewById(R.id.left_layout);
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sliderPager.goPrior();
                        }
                    });
                    RelativeLayout rightBtn = (RelativeLayout) sliderArrows.findViewById(R.id.right_layout);
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sliderPager.goNext();
                        }
                    });
                }
            }
        });

        sliderPager.setAdapter(new InfinitePagerAdapter(slideImageAdapter));
        sliderPager.setCurrentItem(sliderImagesArray.size() - 1);

    }

    /**
     * Builds a horizontal banner row. A tap opens CategoryProducts with a new settings map holding
     * only brand_id, whereas GetBrands adds it to the widget's map.
     */
    @Override
    public void prepareOwlSliderImages(LinearLayout bannersBox, RecyclerView horizontal_rv, ArrayList<SliderImageItem> bannersList)
    {
        horizontal_rv.setLayoutManager(new WrapContentLinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        OwlAdapter horizontalAdapter = new OwlAdapter(bannersList, MainActivity.this, new OwlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String brandTitle, String brandid) {
                HashMap<String,String> hash_map = new HashMap<>();
                hash_map.put("brand_id",brandid);
                Intent mIntent = new Intent(MainActivity.this, CategoryProducts.class);
                mIntent.putExtra("itemSetting", hash_map);
                mIntent.putExtra("pageTitle",getString(R.string.brand_products_list)+" "+brandTitle);
                startActivity(mIntent);
            }
        });
        horizontal_rv.setAdapter(horizontalAdapter);
    }

    /**
     * Handles clicks for the float box, the side menu toggle and the update panel, chosen by view
     * id.
     */
    public void manageClicks(View v)
    {
        switch (v.getId())
        {
            case R.id.float_basket:
                Intent myIntent = new Intent(MainActivity.this, Cart.class);
                startActivity(myIntent);
                break;
            case R.id.float_search:
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            // Opens the drawer on the RIGHT edge, the same edge onBackPressed checks.
            case R.id.side_menu_toggle:
                ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.RIGHT);
                break;
            // Stores the message as seen under entry 22, hides the panel and opens the store page
            // for this package. If the market: URI cannot be opened, startActivity throws and the
            // default_market address plus the package name is tried instead.
            case R.id.update_button:
                updateMessageStatus = true;
                localDB.updateInfo(22,"update_message","yes");
                hideUpdateLayout();
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                catch (Exception e){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.default_market) + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    private void closeDrawer()
    {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    /**
     * Each press does the first step that applies: close an open drawer; dismiss a shown update
     * panel and record it; offer the rating panel when allowed; step back from a rating follow-up;
     * otherwise the two-press exit. The panel is offered only if the user has not agreed to rate,
     * it is not already up, and more than GC.TwoWeek has passed since it was last offered.
     */
    @Override
	public void onBackPressed()
	{
        if(((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT))
        {
            closeDrawer();
        }
        else if (updateLayoutShow)
        {
            updateMessageStatus = true;
            localDB.updateInfo(22,"update_message","yes");
            hideUpdateLayout();
        }
		else if(GC.getBoolConfig(this, "global_config", "app_suggestion")) {
            boolean userAlreadySaidHeWillRateApp = GC.getBooleanPreference(this, "user_suggest_about_app", false);
            long last_peroid_time = GC.getLongPreference(this, "period_suggest_time");
            // Read from the same stored entry as serverTime; it is saved as the new period start
            // when the panel opens.
            Long currenttime = Long.parseLong(localDB.getInfoData(10));

            if (!userAlreadySaidHeWillRateApp && !suggestLayoutShow && currenttime > (last_peroid_time + GC.TwoWeek)) {
                suggestLayoutShow=true;
                // open suggesting layout
                GC.setLongPreference(this, "period_suggest_time", currenttime);
                suggestStage=1;
                showSuggestionLayout();
            }
            else
            {
                if (suggestLayoutShow && suggestStage == 2)
                {
                    suggestStage=1;
                    findViewById(R.id.yes_stage).setVisibility(View.GONE);
                    findViewById(R.id.no_stage).setVisibility(View.GONE);
                    findViewById(R.id.first_stage).setVisibility(View.VISIBLE);

                }
                else
                {
                    // Two-press exit: the first press shows the exit toast and arms the flag for
                    // 2000 ms. A press within that time marks the app inactive and finishes
                    // through super. Afterwards the flag resets and the toast shows again.
                    if (doubleBackToExitPressedOnce)
                    {
                        ((AppStarter) getApplication()).setAppStatus(false);
                        super.onBackPressed();
                    }
                    else
                    {
                        doubleBackToExitPressedOnce=true;
                        GC.makeToast(this,getResources().getString(R.string.exit_program));
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                doubleBackToExitPressedOnce=false;
                            }
                        },2000);
                    }

                }
            }

        }
		else
		{
            // Same two-press exit, used when app_suggestion is off.
            if (doubleBackToExitPressedOnce)
            {
                ((AppStarter) getApplication()).setAppStatus(false);
                super.onBackPressed();
            }
            else
            {
                doubleBackToExitPressedOnce=true;
                GC.makeToast(this,getResources().getString(R.string.exit_program));
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        doubleBackToExitPressedOnce=false;
                    }
                },2000);
            }

        }
	}

    /**
     * Lays the pages out two per row in sideToSideButtons, in list order; an empty list adds
     * nothing and leaves categoryList false. Five pages give rows of 2, 2 and 1, with count
     * falling and q rising once per placed button.
     */
    public void makeSideToSideButtons(final HashMap<String, String> hash_map,final ArrayList<StickyPageItem> pagesList)
    {
        int count = pagesList.size();
        if(count > 0)
        {
            categoryList = true;
            int q = 0;
            while(count > 0)
            {
                // Each row is a vertical LinearLayout holding one horizontal holder for its
                // buttons.
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.VERTICAL);
                sideToSideButtons.addView(row);

                LinearLayout holder = new LinearLayout(this);
                holder.setOrientation(LinearLayout.HORIZONTAL);

                LayoutInflater inflater = LayoutInflater.from(this);
                for(int k=1; k<=2; k++)
                {
                    if (count > 0)
                    {
                        final StickyPageItem pageItem = pagesList.get(q);
                        View sideButtonsLayout = inflater.inflate(R.layout.side_buttons, null);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sideToSideButtons.getLayoutParams();
                        // Each button is half the width left after the table's side margins, e.g.
                        // (1080 - 30 - 30) / 2 = 510 px.
                        sideButtonsLayout.setLayoutParams(new LinearLayout.LayoutParams((GC.getScreenWidth(this) - layoutParams.leftMargin - layoutParams.rightMargin) / 2, LinearLayout.LayoutParams.WRAP_CONTENT));

                        TextView titleTxt = (TextView) sideButtonsLayout.findViewById(R.id.title);
                        titleTxt.setText(pageItem.getMenuTitle());

                        final ImageView imageView = (ImageView) sideButtonsLayout.findViewById(R.id.side_buttons_image);

                        int imageDPWidth = getResources().getInteger(R.integer.category_list_image_width);
                        // Image width comes from the category_list_image_width integer, in dp;
                        // height scales it by thumbImage[2].
                        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(GC.dpToPx(imageDPWidth), GC.dpToPx((int) (imageDPWidth * ((AppStarter) getApplication()).thumbImage[2])));
                        imageView.setLayoutParams(imageLayoutParams);
                        if (!GC.StringIsNullOrEmpty(pageItem.getPageImage()))
                        {
                            Glide.with(getApplicationContext()).load(pageItem.getPageImage()).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                                {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                                {
                                    // Once the image is ready the background is cleared. Returning
                                    // false in both callbacks lets Glide go on to set the image or
                                    // handle the failure as usual.
                                    imageView.setBackgroundResource(0);
                                    return false;
                                }
                            }).into(imageView);
                        }

                        sideButtonsLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Pages that GC.pageIsCategory reports as categories open
                                // CategoryList under that parent. Other pages open their products,
                                // with page_id first written into the shared widget map.
                                if (GC.pageIsCategory(MainActivity.this, pageItem.getPageId())) {
                                    Intent mIntent = new Intent(MainActivity.this, CategoryList.class);
                                    mIntent.putExtra("isFullCategory", false);
                                    mIntent.putExtra("parentId", pageItem.getPageId());
                                    mIntent.putExtra("parentModule", pageItem.getPageModule());
                                    mIntent.putExtra("parentTitle", pageItem.getPageTitle());
                                    mIntent.putExtra("parentMenuTitle", pageItem.getMenuTitle());
                                    mIntent.putExtra("parentImage", pageItem.getPageImage());
                                    mIntent.putExtra("parentOrder", pageItem.getPageOrder());
                                    mIntent.putExtra("parentParent", pageItem.getPageParent());
                                    startActivity(mIntent);
                                }
                                else
                                {
                                    hash_map.put("page_id", pageItem.getPageId());

                                    Intent mIntent = new Intent(MainActivity.this, CategoryProducts.class);
                                    mIntent.putExtra("itemSetting", hash_map);
                                    mIntent.putExtra("pageTitle", pageItem.getMenuTitle());
                                    startActivity(mIntent);
                                }
                            }
                        });

                        holder.addView(sideButtonsLayout);
                        count--;
                        q++;
                    }
                }
                row.addView(holder);
            }
        }
    }

    /**
     * Clears the flag at once so back no longer targets the panel; the view is hidden only when
     * the slide-out animation ends.
     */
    private void hideUpdateLayout()
    {
        updateLayoutShow = false;
        final RelativeLayout updateAppLayout = (RelativeLayout) findViewById(R.id.update_app_layout);
        Animation animHide = AnimationUtils.loadAnimation(this, R.anim.update_out);
        animHide.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                updateAppLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        updateAppLayout.startAnimation(animHide);
    }

    /**
     * Each call inflates and adds a new panel to main_layout, pinned to the bottom; it becomes
     * visible as the slide-in starts.
     */
    private void showUpdateLayout()
    {
        updateLayoutShow = true;
        LayoutInflater layoutInflater=LayoutInflater.from(this);
        View updateLayout = layoutInflater.inflate(R.layout.update_layout, null);
        ((RelativeLayout) findViewById(R.id.main_layout)).addView(updateLayout);
        final RelativeLayout updateAppLayout = (RelativeLayout) updateLayout.findViewById(R.id.update_app_layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        updateAppLayout.setLayoutParams(lp);

        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.update_in);
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                updateAppLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        updateAppLayout.startAnimation(animShow);
    }

    /**
     * Entry 22 holds yes once the update message was dismissed. With updateVersionCode 1, the
     * panel shows if it was not dismissed, and otherwise when app_running_counter is a multiple of
     * 5 (runs 5 and 10, not 7). Any other code resets the entry to no, so a later flagged update
     * shows it again. Exceptions are only logged.
     */
    private void checkUpdateStatus() {
        try
        {
            String status = localDB.getInfoData(22);

            updateMessageStatus = status.equalsIgnoreCase("yes");

            if (((AppStarter) getApplication()).updateVersionCode == 1) {
                int counter = GC.getIntPreference(this, "app_running_counter");
                if (!updateMessageStatus)
                    showUpdateLayout();
                else if (counter % 5 == 0)
                    showUpdateLayout();
            } else {
                updateMessageStatus = false;
                localDB.updateInfo(22, "update_message", "no");
            }
        }
        catch (Exception e)
        {
            GC.monitorLog("checkUpdateStatus: "+e.toString());
        }
    }

    /**
     * Last list of child pages returned to getParentPages; the cache test in onCreate also accepts
     * a non-null value here.
     */
    ArrayList<StickyPageItem> zeroLevelPages=null;
    /**
     * Attaches a horizontal category adapter to scrolling_category_rv. A category page with id -1
     * opens the full CategoryList with no extras, and other categories open that parent's list.
     * Other pages open their products, with page_id put into the shared widget map.
     */
    private void scrollingCategoryAdapter(HashMap<String,String> hash_map,final ArrayList<StickyPageItem> categoriesList)
    {
        String theme = hash_map.get("theme");

        ScrollingCategoryAdapter categoryAdapter = new ScrollingCategoryAdapter(MainActivity.this, categoriesList, "horizontal", "-1", theme,new ScrollingCategoryAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(final StickyPageItem pageItem)
            {
                if (GC.pageIsCategory(MainActivity.this, pageItem.getPageId()))
                {
                    if(pageItem.getPageId().equalsIgnoreCase("-1"))
                    {
                        Intent mIntent = new Intent(MainActivity.this, CategoryList.class);
                        startActivity(mIntent);
                    }
                    else
                    {
                        Intent mIntent = new Intent(MainActivity.this, CategoryList.class);
                        mIntent.putExtra("isFullCategory", false);
                        mIntent.putExtra("parentId", pageItem.getPageId());
                        mIntent.putExtra("parentModule", pageItem.getPageModule());
                        mIntent.putExtra("parentTitle", pageItem.getPageTitle());
                        mIntent.putExtra("parentMenuTitle", pageItem.getMenuTitle());
                        mIntent.putExtra("parentImage", pageItem.getPageImage());
                        mIntent.putExtra("parentOrder", pageItem.getPageOrder());
                        mIntent.putExtra("parentParent", pageItem.getPageParent());
                        startActivity(mIntent);
                    }
                }
                else
                {
                    Intent mIntent = new Intent(MainActivity.this, CategoryProducts.class);

                    hash_map.put("page_id", pageItem.getPageId());

                    mIntent.putExtra("itemSetting", hash_map);
                    mIntent.putExtra("pageTitle", pageItem.getMenuTitle());
                    startActivity(mIntent);
                }
            }
        });
        scrolling_category_rv.setAdapter(categoryAdapter);
    }
    /**
     * Same routing as scrollingCategoryAdapter but without the -1 case, for button_gropus_rv.
     */
    private void buttonsGroupAdapter(HashMap<String,String> hash_map,final ArrayList<StickyPageItem> categoriesList)
    {
        String theme = hash_map.get("theme");

        ButtonsGroupAdapter buttonsGroupAdapter = new ButtonsGroupAdapter(MainActivity.this, categoriesList,theme, new ButtonsGroupAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(final StickyPageItem pageItem)
            {
                if (GC.pageIsCategory(MainActivity.this, pageItem.getPageId()))
                {
                    Intent mIntent = new Intent(MainActivity.this, CategoryList.class);
                    mIntent.putExtra("isFullCategory", false);
                    mIntent.putExtra("parentId", pageItem.getPageId());
                    mIntent.putExtra("parentModule", pageItem.getPageModule());
                    mIntent.putExtra("parentTitle", pageItem.getPageTitle());
                    mIntent.putExtra("parentMenuTitle", pageItem.getMenuTitle());
                    mIntent.putExtra("parentImage", pageItem.getPageImage());
                    mIntent.putExtra("parentOrder", pageItem.getPageOrder());
                    mIntent.putExtra("parentParent", pageItem.getPageParent());
                    startActivity(mIntent);
                }
                else
                {
                    Intent mIntent = new Intent(MainActivity.this, CategoryProducts.class);

                    hash_map.put("page_id", pageItem.getPageId());

                    mIntent.putExtra("itemSetting", hash_map);
                    mIntent.putExtra("pageTitle", pageItem.getMenuTitle());
                    startActivity(mIntent);
                }
            }
        });
        button_gropus_rv.setAdapter(buttonsGroupAdapter);
    }

    /**
     * Adds a widget view to the dynamic layout at an index chosen from its order number. With
     * banners, getRightPlace gives the index. Without them, an order number no greater than the
     * count already placed is used as the index, and a higher one appends. Numbers 0, 1, 2
     * arriving as 2, 0, 1: view 2 is appended, 0 goes to index 0 and 1 to index 1, giving 0, 1, 2.
     */
    private void insertWidget(View view, int setWidgets)
    {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
        if(inPlacedWidgets!= null && inPlacedWidgets.size() > 0)
        {
            mainLayout.addView(view,getRightPlace(bannerPositions.size(),setWidgets));
            widgetInserted++;
        }
        else
        {
            if(setWidgets <= widgetInserted)
                mainLayout.addView(view,setWidgets);
            else
                mainLayout.addView(view);

            widgetInserted++;
        }
    }
    // find right place
    private int getRightPlace(int bannerCount,int setWidget)
    {
        // Scans in key order for the first entry whose order number is above setWidget. Its key
        // becomes the new view's index, and the map is rebuilt with the new entry there and every
        // later key moved up by one. For example, {0: 1, 1: 3} and setWidget 2 give slot 1 and the
        // map {0: 1, 1: 2, 2: 3}.
        TreeMap<Integer,Integer> topMap = new TreeMap<>();

        for(Map.Entry<Integer , Integer> hm: inPlacedWidgets.entrySet())
        {
            if(setWidget < hm.getValue())
            {
                int slot = hm.getKey();

                for(Map.Entry<Integer , Integer> hm2: inPlacedWidgets.entrySet())
                {
                    if(hm2.getKey() >= slot)
                    {
                        if(hm2.getKey() == slot)
                        {
                            topMap.put(slot,setWidget);
                        }
                        topMap.put(hm2.getKey() + 1, hm2.getValue());

                    }
                    else
                    {
                        topMap.put(hm2.getKey(),hm2.getValue());
                    }
                }
                inPlacedWidgets=topMap;
                return slot;
            }
        }

        // When no entry has a higher order number, the view goes after all banners and inserted
        // widgets, e.g. 2 banners and 3 widgets give index 5; the map is left unchanged.
        return (bannerCount + widgetInserted);
    }


    /**
     * Counts the page widget, keeps the list in zeroLevelPages and fills the widget named by
     * stage; an unknown stage is only counted.
     */
    @Override
    public void getParentPages(ArrayList<StickyPageItem> pagesList, final HashMap<String, String> hash_map,String stage)
    {
        numberOfLoadedWidget++;
        this.zeroLevelPages=pagesList;

        if(stage.equalsIgnoreCase("buttons_group"))
        {
            buttonsGroupAdapter(hash_map,zeroLevelPages);
        }
        else if(stage.equalsIgnoreCase("category_list"))
        {
            makeSideToSideButtons(hash_map, zeroLevelPages);
        }
        else if(stage.equalsIgnoreCase("scrolling_category"))
        {
            scrollingCategoryAdapter(hash_map,zeroLevelPages);
        }
    }

    /**
     * Adds the rating panel at the bottom of main_layout and wires its two-step flow. A yes answer
     * leads to the vote step and a no answer to the contact step, both setting suggestStage 2.
     * Vote stores the rate preference and opens the store page, with the same fallback as the
     * update button. Contact opens ContactUs, and the other buttons just hide the panel. Any
     * exception while building it is ignored.
     */
    private void showSuggestionLayout() {
        try
        {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final View suggestionLayout = layoutInflater.inflate(R.layout.suggestion_layout, null);
            ((RelativeLayout) findViewById(R.id.main_layout)).addView(suggestionLayout);
            final RelativeLayout suggestAppLayout = (RelativeLayout) suggestionLayout.findViewById(R.id.suggestion_layout);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            suggestAppLayout.setLayoutParams(lp);

            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.suggest_in);
            animShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    suggestAppLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }


            });
            suggestAppLayout.startAnimation(animShow);

            TypefacedButton yesGoodBtn = (TypefacedButton) findViewById(R.id.yes_good_button);
            yesGoodBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.first_stage).setVisibility(View.GONE);
                    findViewById(R.id.yes_stage).setVisibility(View.VISIBLE);
                    suggestStage = 2;

                    TypefacedButton voteBtn = (TypefacedButton) findViewById(R.id.yes_button);
                    voteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suggestStage = 0;
                            suggestionLayout.setVisibility(View.GONE);
                            try {
                                // The preference is saved before the store is opened, so the panel
                                // is not offered again even when the first market intent fails.
                                GC.setBooleanPreference(MainActivity.this, "user_suggest_about_app",true);
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                marketIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(marketIntent);
                            } catch (Exception e) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.default_market) + getPackageName()));
                                marketIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(marketIntent);
                            }
                        }
                    });

                    TypefacedButton dontWantBtn = (TypefacedButton) findViewById(R.id.dont_want_button);
                    dontWantBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suggestStage = 0;
                            suggestionLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
            TypefacedButton noBadBtn = (TypefacedButton) findViewById(R.id.no_bad_button);
            noBadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.first_stage).setVisibility(View.GONE);
                    findViewById(R.id.no_stage).setVisibility(View.VISIBLE);
                    suggestStage = 2;
                    TypefacedButton yesBtn = (TypefacedButton) findViewById(R.id.no_stage_yes_button);
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suggestStage = 0;
                            suggestionLayout.setVisibility(View.GONE);

                            Intent mIntent = new Intent(MainActivity.this, ContactUs.class);
                            startActivity(mIntent);


                        }
                    });

                    TypefacedButton noBtn = (TypefacedButton) findViewById(R.id.no_stage_notnow_button);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suggestStage = 0;
                            suggestionLayout.setVisibility(View.GONE);
                        }
                    });

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Appends one further page to a horizontal product list. It is executed with (position, url);
     * position indexes loadingMore, errorInLoadProducts and lastScrollingPage. hList is the same
     * list the adapter shows, so the page's items are added to it in onPostExecute, before the
     * notify calls.
     */
    class LoadProductsOnScroll extends AsyncTask<String, String, Integer>
    {
        /**
         * The list the adapter shows; new items go into it only on the main thread.
         */
        ArrayList<ProductThumbItem> hList;
        ProductHorizontalAdapter hAdapter;
        // The page's items, read on the worker thread and added to hList on the main thread.
        ArrayList<ProductThumbItem> pageItems = new ArrayList<>();

        LoadProductsOnScroll(ArrayList<ProductThumbItem> hList,ProductHorizontalAdapter hAdapter)
        {
            this.hList = hList;
            this.hAdapter = hAdapter;
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String ... url)
        {
            // url[0] is the row's slot in the per-product arrays and url[1] the page URL.
            int position = Integer.parseInt(url[0]);
            String currentUrl = url[1];
            ProductThumbItem product;
            loadingMore[position] = true;
            // makeFullAddress completes the URL before the GET request is made.
            String newurl = GC.makeFullAddress(currentUrl,"",MainActivity.this.getApplicationContext());
            JSONObject json = new WebRequest().makeWebServiceCall(getApplicationContext(),newurl, "GET");


            try
            {
                // A null response and a JSON error both mark the slot failed. Items parsed before
                // a JSON error are not shown; the page is asked for again.
                if(json == null)
                {
                    errorInLoadProducts[position] = true;
                    return position;
                }
                JSONArray items = json.getJSONArray("items");

                for (int k = 0; k < items.length(); k++)
                {
                    JSONObject itemObj = items.getJSONObject(k);
                    product = new ProductThumbItem();

                    product.setImageUrl(itemObj.getString("thumb"));
                    product.setTitle(itemObj.getString("title"));
                    product.setPrice(itemObj.getString("price"));
                    product.setOldPrice(itemObj.getString("old_price"));
                    product.setUniqueId(itemObj.getString("id"));
                    // getInt throws JSONException when product_status is missing or not a number,
                    // which marks the page failed.
                    product.setProductStatus(itemObj.getInt("product_status"));

                    pageItems.add(product);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                errorInLoadProducts[position] = true;
            }

            return position;
        }

        @Override
        protected void onPostExecute(final Integer position)
        {
                    // onPostExecute already runs on the main thread, so this block runs at once.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!errorInLoadProducts[position]) {
                                hList.addAll(pageItems);
                                hAdapter.notifyItemInserted(hList.size() - 1);
                                hAdapter.notifyDataSetChanged();
                            } else {
                                // Stepping lastScrollingPage back lets the next scroll to the end
                                // request the same page: a failed page 2 drops it to 1, and next =
                                // 2 is again above it. It never goes below 1.
                                if (lastScrollingPage[position] > 1)
                                    lastScrollingPage[position]--;
                                errorInLoadProducts[position] = false;
                            }
                            // Cleared in both outcomes so the row can page again.
                            loadingMore[position] = false;
                        }
                    });


        }

    }

    /**
     * Downloads all pages and rewrites the local pages table off the main thread; in this class
     * only getPagesRunnable starts it.
     */
    class LoadAllPagesThread extends Thread {

        String pagesUrl;
        LoadAllPagesThread(String pUrl)
        {
            pagesUrl = pUrl;
        }

        public void run()
        {
                String newurl = GC.makeFullAddress(pagesUrl,"",getApplicationContext());
                GC.monitorLog(newurl);
                JSONObject json = new WebRequest().makeWebServiceCall(getApplicationContext(),newurl, "GET");
                if (json != null)
                {
                    try {
                        JSONArray itemsArray =  json.getJSONArray("items");
                        GC.monitorLog("Pages Loaded");

                        // An existing table is emptied before the new pages go in, and
                        // AppStarter's page-image clear flag is raised.
                        if(dbIsExist)
                        {
                            localDB.removeAllPages();
                            GC.monitorLog("Clear Database Pages");
                            ((AppStarter) getApplication()).clearPicassoPageImages = true;
                        }

                        // pagesSaved is written, to entry 13 and to AppStarter, only after every
                        // page is inserted. A JSON error partway through leaves it false, so the
                        // next home screen fetches again.
                        for(int i=0; i<itemsArray.length(); i++ )
                        {
                            JSONObject page = itemsArray.getJSONObject(i);
                            // menu_title falls back to title when it is empty or the text null; a
                            // page with title Shoes and menu_title "null" is stored with Shoes as
                            // its menu title.
                            localDB.insertPage(page.getInt("id"), page.getString("image"), page.getString("icon"), page.getString("module"),
                                                page.getInt("order"), page.getString("parent"), page.getString("title"),
                                                (!page.getString("menu_title").equals("null") && !page.getString("menu_title").isEmpty()) ? page.getString("menu_title") : page.getString("title"));
                        }

                        // Save Pages Status true to Local DB
                        localDB.updateInfo(13,"pagesSaved","true");
                        ((AppStarter)getApplication()).pagesSaved =true;
                        GC.monitorLog("Save Pages To DB Finished!");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Polls every second until every home widget has reported (numberOfLoadedWidget equals
     * countHomeItems), then starts LoadAllPagesThread if the pages still need refreshing. It keeps
     * reposting until the counts match or onDestroy removes it.
     */
    private Runnable getPagesRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(numberOfLoadedWidget == countHomeItems)
            {
                if ((!dbIsExist || pageNeedUpdate || !((AppStarter)getApplication()).pagesSaved))
                {
                    if(dbIsExist && !((AppStarter)getApplication()).pagesSaved)
                    {
                        GC.monitorLog("Page Saving Fault!!");
                    }
                    ((AppStarter)getApplication()).pagesSaved=false;
                    // pagesSaved was set false just above and stays false until the thread has
                    // stored every page.
                    String pageUrl=getResources().getString((R.string.pagesUrl));
                    GC.monitorLog("get Pages from Net");
                    LoadAllPagesThread loadPages=new LoadAllPagesThread(pageUrl);
                    loadPages.start();
                }
            }
            else
            {
                getPagesHandler.postDelayed(getPagesRunnable,1000);
            }
        }
    };

    /**
     * Widgets whose setup has finished, with or without success; raised on the main thread by
     * onCreate and by each loader callback.
     */
    int numberOfLoadedWidget = 0;

    /**
     * Set in onCreate from GC.getCategoriesParentId before any category widget is built.
     */
    String categoriesParentId="";

}
