/*
 * Builds a screen of category pages read from the local database, showing parents with their
 * children in one of five layouts chosen by the category_list_type setting: a sticky-header list,
 * an image-tile grid, a sidebar with a sticky list, swipeable tabs or an expandable list. onCreate
 * picks the layout, and prepareCategoryList runs once the application reports its pages saved,
 * polling every 250 ms until then. It calls getPagesAndChilds to fill two static lists and then
 * wires the chosen views. The tab fragment, pager adapter and click handlers all index into those
 * shared lists.
 */
package com.brareza.namirakala;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.tabs.TabLayout;
import com.brareza.namirakala.adapters.CategoryTabsAdapter;
import com.brareza.namirakala.adapters.ExpandableListAdapter;
import com.brareza.namirakala.adapters.ScrollingCategoryAdapter;
import com.brareza.namirakala.adapters.StickyAdapter;
import com.brareza.namirakala.customclasses.DBHelper;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.customviews.WrapContentLinearLayoutManager;
import com.brareza.namirakala.items.StickyPageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Started with the boolean extra isFullCategory, which defaults to true; when it is false, the
 * parent* string extras describe the one category whose children are listed.
 */
public class CategoryList extends AppCompatActivity {

	Handler handlerRunPrepareCategoryList;
	/**
	 * Holds the most recently created activity so the static fragment can build its adapter and
	 * open category pages; it is set in onCreate before any list is built.
	 */
	static Context context;
	CircularProgressView progressView;
	String categoriesParentId;
	/**
	 * Shared by every layout and by the static fragment and helpers: parents in display order, and
	 * all their children appended parent by parent, which the grid and tab code rely on when
	 * matching children to parents.
	 */
	static ArrayList<StickyPageItem> listParentPages, listChildPages;
	RecyclerView category_recycler_view;
	/**
	 * The single parent whose children are listed when the screen opens for one category; it is
	 * null for the full list and is set back to null when the list is rebuilt after focus returns.
	 */
	StickyPageItem limitPageItem;
	LayoutInflater inflator;
	/**
	 * Set when a category page was opened because a category had no children; onWindowFocusChanged
	 * rebuilds the list while it is set, and getPagesAndChilds skips its open-and-finish step
	 * while it is set.
	 */
	boolean pageNoHaveLevel3Status = false;
	private boolean isFullCategory;
	private DBHelper localDB = null;
	/**
	 * Numeric id of the limiting parent, used in tabs mode to preselect its tab; 0 means no
	 * preselection.
	 */
	int defaultParent = 0;
	boolean showCategorySecondLevel = true;

	/**
	 * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a
	 * {@link FragmentPagerAdapter} derivative, which will keep every
	 * loaded fragment in memory. If this becomes too memory intensive, it
	 * may be best to switch to a
	 * {@link androidx.fragment.app.FragmentStatePagerAdapter}.
	 */
	private SectionsPagerAdapter mSectionsPagerAdapter;

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same setting is read again in prepareCategoryList and getPagesAndChilds; an
		// unrecognised value falls back to the normal sticky layout both here and in
		// prepareCategoryList.
		String category_list_type = GC.getStringConfig(this, "global_config", "category_list_type");
		categoriesParentId = GC.getCategoriesParentId(this);

		if (category_list_type.equalsIgnoreCase("normal"))
			setContentView(R.layout.category_list);
		else if (category_list_type.equalsIgnoreCase("together"))
			setContentView(R.layout.category_list2);
		else if (category_list_type.equalsIgnoreCase("sidebar"))
			setContentView(R.layout.category_list3);
		else if (category_list_type.equalsIgnoreCase("tabs"))
			setContentView(R.layout.category_list_tabs);
		else if (category_list_type.equalsIgnoreCase("list"))
			setContentView(R.layout.category_list5);
		else
			setContentView(R.layout.category_list);
		//------------------------------------------------------------------------------
		localDB = ((AppStarter) getApplication()).appDB;
		//------------------------------------------------------
		context = CategoryList.this;
		//--------------------------------
		progressView = findViewById(R.id.progress_view);
		progressView.setColor(getResources().getColor(R.color.secondary));
		//----------------------------------------------------------------------------
		Intent intent = getIntent();
		// A missing extra means the full list, so only a caller that passes false gets the
		// single-category mode below.
		isFullCategory = intent.getBooleanExtra("isFullCategory", true);
		//--------------------------------------------------------------
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		//---------------------------------------------
		inflator = LayoutInflater.from(this);
		View actionBarView = inflator.inflate(R.layout.appbar_title, null);
		if (isFullCategory)
			((TextView) actionBarView.findViewById(R.id.title)).setText(getString(R.string.all_products_list));
		else {
			((TextView) actionBarView.findViewById(R.id.title)).setText(intent.getStringExtra("parentTitle"));
			//----------------------------------------------------------------------------------
			limitPageItem = new StickyPageItem();
			limitPageItem.setPageId(intent.getStringExtra("parentId"));
			limitPageItem.setPageImage(intent.getStringExtra("parentImage"));
			limitPageItem.setPageModule(intent.getStringExtra("parentModule"));
			limitPageItem.setPageOrder(intent.getStringExtra("parentOrder"));
			limitPageItem.setPageParent(intent.getStringExtra("parentParent"));
			limitPageItem.setPageTitle(intent.getStringExtra("parentTitle"));
			limitPageItem.setMenuTitle(intent.getStringExtra("parentMenuTitle"));
			// parentId must be a decimal integer string here, or parseInt throws and onCreate
			// fails.
			defaultParent = Integer.parseInt(limitPageItem.getPageId());
		}
		//------------------------------------------------------------------
		actionBar.setCustomView(actionBarView);
		//------------------------------------
		listParentPages = new ArrayList<>();
		listChildPages = new ArrayList<>();

		// When the pages are not saved yet, RunPrepareCategoryList builds the list later and hides
		// the spinner; on the direct path the spinner is not started here.
		if (((AppStarter) getApplication()).pagesSaved) {
			prepareCategoryList();
		} else {
			progressView.setVisibility(View.VISIBLE);
			progressView.startAnimation();
			//------------------------------
			handlerRunPrepareCategoryList = new Handler();
			// The first check runs 250 ms after creation and repeats at that interval; onDestroy
			// removes the pending callback.
			handlerRunPrepareCategoryList.postDelayed(RunPrepareCategoryList, 250);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		invalidateOptionsMenu(); // fire onCreateOptionsMenu
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// stops the polling for the saved pages, which would go on building views on this list
		if (handlerRunPrepareCategoryList != null)
			handlerRunPrepareCategoryList.removeCallbacks(RunPrepareCategoryList);
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The real focus value is not passed on; super always receives true.
		super.onWindowFocusChanged(true); // fire default class method

		// rebuild the full list when a category without a third level was opened; a list that
		// opened its childless parent's page itself is closing and has nothing to rebuild
		if (pageNoHaveLevel3Status && !isFinishing()) {
			// Cleared first so the rebuild runs once per return; with limitPageItem set to null,
			// prepareCategoryList then passes categoriesParentId.
			pageNoHaveLevel3Status = false;

			GC.monitorLog("Yes!!! Goto Item Repair");
			//-----------------------------------------------
			limitPageItem = null;
			// Both lists are emptied because getPagesAndChilds appends children, and in the
			// single-category branch appends the parent, instead of replacing them.
			listParentPages.clear();
			listChildPages.clear();
			prepareCategoryList();
		}
	}

	//-------------------------------------------------------------------------------------------------------
	private void prepareCategoryList() {

		String category_list_type = GC.getStringConfig(this, "global_config", "category_list_type");
		// Picks the starting parent id; only the sidebar branch of getPagesAndChilds reads this
		// id.
		if (limitPageItem != null) {
			getPagesAndChilds(limitPageItem.getPageId());
		} else {
			getPagesAndChilds(categoriesParentId);
		}
		// Grid layout: one block per parent, each block a title above rows of child tiles.
		if (category_list_type.equalsIgnoreCase("together")) {
			TypefacedTextView text_please_wait = findViewById(R.id.please_wait_text);
			text_please_wait.setVisibility(View.VISIBLE);
			//----------------------------------------------------------------------------------------
			LinearLayout categories = findViewById(R.id.categories);
			//----------------------------------------------------------
			int Screen_Width = ((AppStarter) getApplicationContext()).screenWidthInDIP;
			// The column count defaults to 1, with tiles nearly the full screen width, when the
			// width is 200 dp or less.
			int Screen_Columns = 1;
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					GC.dpToPx(Screen_Width) - 10,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (Screen_Width > 200) {
				// Otherwise as many tiles as fit: a 360 dp screen with a 120 dp thumb width gives
				// 360 / 120 = 3 columns, and integer division drops any remainder.
				int thumbWidth = GC.getCategoryThumbWidth(115, 10, Screen_Width);
				//---------------------------------------------------------------
				Screen_Columns = Screen_Width / thumbWidth;
				itemParams = new LinearLayout.LayoutParams(
						GC.dpToPx(thumbWidth),
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			int paddingPX = GC.dpToPx(5);
			int paddingPX18 = GC.dpToPx(18);
			// Index of the first child not yet placed; it carries over between parents, so each
			// parent's scan resumes where the previous parent's children ended.
			int counter_children = 0;
			//------------------------------------------------------------------------------------------------
			for (int i = 0; i < listParentPages.size(); i++) {
				StickyPageItem item = listParentPages.get(i);
				//-------------------------------------------------------------
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				//------------------------------------
				LinearLayout ll_chain = new LinearLayout(getApplicationContext());
				ll_chain.setLayoutParams(llParams);
				ll_chain.setPadding(0, paddingPX18, 0, paddingPX18);
				//--------------------------------------------------------------
				ll_chain.setOrientation(LinearLayout.VERTICAL);
				ll_chain.setGravity(Gravity.CENTER_HORIZONTAL);
				//----------------------------------------------
				TypefacedTextView title = new TypefacedTextView(this);
				//------------------------------------------------
				title.setText(item.getPageTitle());
				title.setTextColor(getResources().getColor(R.color.expandableListTitleColor));
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				title.setGravity(Gravity.CENTER_HORIZONTAL);
				title.setPadding(paddingPX, paddingPX, paddingPX, paddingPX);
				ll_chain.addView(title);

				//---------------
				LinearLayout llChain = new LinearLayout(getApplicationContext());
				llChain.setOrientation(LinearLayout.VERTICAL);
				llChain.setPadding(paddingPX, paddingPX, paddingPX, paddingPX);
				//--------------------------------------
				int pageCounter = 0;
				LinearLayout llRow = new LinearLayout(getApplicationContext());
				llRow.setOrientation(LinearLayout.HORIZONTAL);
				// Relies on children being grouped by parent in parent order; the scan stops at
				// the first child of another parent, so a parent with no children takes none and
				// leaves the index unchanged.
				for (int j = counter_children; j < listChildPages.size(); j++) {
					final StickyPageItem childItem = listChildPages.get(j);
					if (childItem.getPageParent().equalsIgnoreCase(item.getPageId())) {
						counter_children++;
						//-------------------------------------------------------------------------
						View itemLayout = inflator.inflate(R.layout.category_item, null);
						//------------------------------------------------------------------
						TextView text = itemLayout.findViewById(R.id.title);
						text.setText(childItem.getPageTitle());
						//-------------------------------------------------------------------
						ImageView img = itemLayout.findViewById(R.id.category_image);
						int img_width = getResources().getInteger(R.integer.category_list_image_width);
						LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
								GC.dpToPx(img_width),
								GC.dpToPx((int) (img_width * ((AppStarter) getApplication()).thumbImage[2])));
						img.setLayoutParams(imgParams);
						Glide.with(getApplicationContext()).load(childItem.getPageImage()).into(img);
						//----------------------------------------------------------------------
						itemLayout.setTag(childItem.getPageId());

						itemLayout.setLayoutParams(itemParams);
						//--------------------------------------
						itemLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								GC.showCategoryPage(CategoryList.this, childItem.getPageId(), childItem.getPageTitle());
							}
						});

						// A new row starts before the first tile and after every Screen_Columns
						// tiles, and the first pass attaches the still-empty starting row; with 3
						// columns and 7 children, tiles 0 to 2, 3 to 5 and 6 fill three rows.
						if ((pageCounter % Screen_Columns) == 0) {
							llChain.addView(llRow); // attach row to main linear

							llRow = new LinearLayout(getApplicationContext());
							llRow.setLayoutParams(llParams);
							llRow.setOrientation(LinearLayout.HORIZONTAL);
						}

						llRow.addView(itemLayout);
						//------------------------------------------------
						pageCounter++;
					} else {
						break;

					}    // this item not belong to this parent
				}

				// Attaches the last, possibly partial row, or the empty starting row when the
				// parent had no children.
				llChain.addView(llRow); // attach row to main linear
				//----------------------------------
				ll_chain.addView(llChain); // attach chain to main linear
				//-----------------------------
				categories.addView(ll_chain);
			}

			text_please_wait.setVisibility(View.GONE);

		} else if (category_list_type.equalsIgnoreCase("sidebar")) {
			GC.monitorLog("Category Type 3");
			//-----------------------------------------------------------------------------------
			LinearLayout categories = findViewById(R.id.categories);
			// Emptied because this branch runs again on each rebuild after focus returns, and
			// would otherwise stack a second sidebar and list.
			categories.removeAllViews();

			category_recycler_view = new RecyclerView(this.getApplicationContext());
			int width = (int) this.getResources().getDimension(R.dimen.scrolling_category_width);
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT);
			category_recycler_view.setLayoutParams(params);
			category_recycler_view.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
			//-----------------------------------------------------------
			categories.addView(category_recycler_view);
			//-----------------------------------------------------------------------------------

			final StickyListHeadersListView stickyList = new StickyListHeadersListView(this);
			//----------------------------------------------------
			int pagesCount = localDB.getPagesCount(categoriesParentId);

			// With no root pages the sidebar has no adapter, but the sticky list is still added
			// below it.
			if (pagesCount > 0) {

				// The highlighted entry is the limiting parent's id, or -1 when listing
				// everything; the click handler below treats an item with id -1 as the root.
				ScrollingCategoryAdapter adapter = new ScrollingCategoryAdapter(this, localDB.getPages(categoriesParentId), "vertical", (limitPageItem != null) ? limitPageItem.getPageId() : "-1",
						"normal", new ScrollingCategoryAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(StickyPageItem item) {
						GC.monitorLog("item.getPageId(): " + item.getPageId());

						listParentPages.clear();
						listChildPages.clear();

						// Set before loading so that getPagesAndChilds does not open a page and
						// finish the activity when the chosen category has no children.
						pageNoHaveLevel3Status = true;

						if (item.getPageId().equalsIgnoreCase("-1"))
							getPagesAndChilds(categoriesParentId);
						else
							getPagesAndChilds(item.getPageId());

						StickyAdapter adapter = new StickyAdapter(CategoryList.this, listParentPages, listChildPages);
						stickyList.setAdapter(adapter);

						// A childless category opens its page directly, and the flag stays set so
						// the list is rebuilt when this screen regains focus; otherwise the flag
						// is cleared and the new sticky list is shown.
						if (listChildPages.size() == 0) {
							GC.showCategoryPage(CategoryList.this, item.getPageId(), item.getPageTitle());
						} else {
							pageNoHaveLevel3Status = false;
						}
					}
				});
				category_recycler_view.setAdapter(adapter);
			}

			stickyList.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));
			//-----------------------------------------------------------
			categories.addView(stickyList);
			//------------------------------
			StickyAdapter adapter = new StickyAdapter(CategoryList.this, listParentPages, listChildPages);
			// The initial content comes from the lists loaded at the top of prepareCategoryList.
			stickyList.setAdapter(adapter);
			//----------------------------
			stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
					// Positions index listChildPages directly, so the StickyAdapter must show
					// children in that list's order.
					final StickyPageItem item = listChildPages.get(position);
					GC.showCategoryPage(CategoryList.this, item.getPageId(), item.getPageTitle());
				}
			});
			//------------------------------------------------------------------------------------------------------------------------
			stickyList.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
				@Override
				public void onHeaderClick(StickyListHeadersListView l, View header,
										  int itemPosition, long headerId, boolean currentlySticky) {

					// Header ids are page ids; the title is looked up in the database by that id.
					String headerIdStr = String.valueOf(headerId);
					String pageTitle = localDB.getPageTile(headerIdStr);
					GC.showCategoryPage(CategoryList.this, headerIdStr, pageTitle);
				}
			});

		} else if (category_list_type.equalsIgnoreCase("tabs")) {
			// Reversed before the adapter is created, so tab positions, getTabItems and
			// getWhichTab all see the reversed order.
			Collections.reverse(listParentPages);
			// Create the adapter that will return a fragment for each of the
			// sections of the activity.
			mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

			// Set up the ViewPager with the sections adapter.
			mViewPager = findViewById(R.id.container);
			mViewPager.setAdapter(mSectionsPagerAdapter);

			TabLayout tabLayout = findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(mViewPager);

			// Replaces each tab's default view with an inflated custom_tab_title view.
			for (int i = 0; i < tabLayout.getTabCount(); i++) {
				TextView tabTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_title, null);
				tabLayout.getTabAt(i).setCustomView(tabTitle);
			}
			//--------------------------------------------------------------
			if (tabLayout.getTabCount() > 0) {
				// A caller-supplied parent preselects its tab; otherwise the last tab is chosen,
				// which after the reversal is the first parent the database returned.
				if (defaultParent != 0) {
					tabLayout.getTabAt(getWhichTab(defaultParent)).select();
				} else {
					tabLayout.getTabAt(listParentPages.size() - 1).select(); // last item
				}
			}
		} else if (category_list_type.equalsIgnoreCase("list")) {

			ExpandableListView expandableListView = findViewById(R.id.list);
			// Read here and used only when a childless group is tapped, to decide whether the
			// LevelId extra is sent.
			showCategorySecondLevel = GC.getBoolConfig(this, "global_config", "expandable_list_seconnd_level");
			final ExpandableListAdapter listAdapter = new ExpandableListAdapter(CategoryList.this, listParentPages, listChildPages);
			expandableListView.setAdapter(listAdapter);
			expandableListView.setChildDivider(getResources().getDrawable(R.color.dividerColor));

			// Called with -1 before any group is tapped, and later with the tapped group's
			// position.
			listAdapter.setListViewHeight(expandableListView, -1);

			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
											long id) {
					GC.monitorLog("Group clicked");

					// Groups with children only resize the list; groups without children open the
					// products screen for that parent.
					if (listAdapter.getChildrenCount(groupPosition) > 0) {
						listAdapter.setListViewHeight(parent, groupPosition);
					} else {
						StickyPageItem pageItem = listParentPages.get(groupPosition);
						//----------------------------------------------------------------
						Intent intent = new Intent(CategoryList.this, CategoryProducts.class);

						if (!showCategorySecondLevel) {
							intent.putExtra("LevelId", pageItem.getPageId());
						}

						intent.putExtra("pageTitle", pageItem.getPageTitle());
						//----------------------------------------------
						HashMap<String, String> itemSetting = new HashMap<>();
						itemSetting.put("page_id", pageItem.getPageId());
						intent.putExtra("itemSetting", itemSetting);
						//-------------------------------
						startActivity(intent);
					}

					// Returning false leaves the click unconsumed, so the list still applies its
					// default expand or collapse.
					return false;
				}
			});

			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
											int groupPosition, int childPosition, long id) {
					GC.monitorLog("child clicked");
					StickyPageItem pageItem;

					// Child 0 stands for the group's own parent page; other children are looked up
					// by using the adapter's child id as an index into listChildPages.
					if (childPosition == 0) {
						pageItem = listParentPages.get(groupPosition);
					} else {
						pageItem = listChildPages.get((int) listAdapter.getChildId(groupPosition, childPosition));
					}
					//---------------------------------------------------
					Intent intent = new Intent(CategoryList.this, CategoryProducts.class);
					intent.putExtra("pageTitle", pageItem.getPageTitle());

					HashMap<String, String> itemSetting = new HashMap<>();
					itemSetting.put("page_id", pageItem.getPageId());
					intent.putExtra("itemSetting", itemSetting);
					//------------------------------------------------
					startActivity(intent);
					return false;
				}
			});
		} else { // category_list_type=normal
			StickyListHeadersListView stickyList = findViewById(R.id.stickyList);
			StickyAdapter adapter = new StickyAdapter(CategoryList.this, listParentPages, listChildPages);
			stickyList.setAdapter(adapter);
			//--------------------------------
			stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
					// As in the sidebar list, the position indexes listChildPages directly.
					StickyPageItem item = listChildPages.get(position);
					GC.showCategoryPage(CategoryList.this, item.getPageId(), item.getPageTitle());
				}
			});
			//------------------------------------------------------------------------------------------------------------------------
			stickyList.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
				@Override
				public void onHeaderClick(StickyListHeadersListView l, View header,
										  int itemPosition, long headerId, boolean currentlySticky) {

					String headerIdStr = String.valueOf(headerId);
					String pageTitle = localDB.getPageTile(headerIdStr);
					GC.showCategoryPage(CategoryList.this, headerIdStr, pageTitle);
				}
			});
		}
	}

	/**
	 * Loads the parents, then appends each parent's children to listChildPages. Only the sidebar
	 * branch reads parentId; the single-category branch appends limitPageItem, and the remaining
	 * branch loads the root categories. listChildPages is not cleared here, so callers clear it
	 * before a reload.
	 */
	private void getPagesAndChilds(String parentId) {

		String category_list_type = GC.getStringConfig(this, "global_config", "category_list_type");
		if (category_list_type.equalsIgnoreCase("sidebar")) {
			boolean showSubChildInSideBar = GC.getBoolConfig(this, "global_config", "category_list_show_subchilds");
			if (!showSubChildInSideBar) {
				// With sub-children hidden, a non-root choice loads that page by its id, while the
				// root still loads all of its child pages.
				if (!parentId.equalsIgnoreCase(categoriesParentId))
					listParentPages = localDB.getPageByID(parentId);
				else
					listParentPages = localDB.getPages(parentId);
			} else
				listParentPages = localDB.getPages(parentId);
		} else if (!isFullCategory && !GC.getStringConfig(this, "global_config", "category_list_type").
				equalsIgnoreCase("tabs")) {
			// Appends instead of replacing, so the one-parent list relies on listParentPages being
			// fresh or cleared beforehand.
			listParentPages.add(limitPageItem);
		} else {
			listParentPages = localDB.getPages(categoriesParentId);
		}

		// Children are appended parent by parent, which gives the grouping the grid, tab and
		// sticky code depend on: with parents A and B, the list holds A's children followed by
		// B's.
		for (int i = 0; i < listParentPages.size(); i++) {
			StickyPageItem item = listParentPages.get(i);
			//--------------------------------------
			listChildPages.addAll(localDB.getPages(item.getPageId()));
		}
		// no children: open the category page directly and close this list
		if (listChildPages.size() == 0 && limitPageItem != null && !pageNoHaveLevel3Status) {
			// The flag is set before opening so the page opens once; finish closes this list, and
			// onWindowFocusChanged then skips its rebuild because isFinishing is true.
			pageNoHaveLevel3Status = true;
			GC.showCategoryPage(this, limitPageItem.getPageId(), limitPageItem.getPageTitle());
			finish();
		}
	}

	/**
	 * Click target for a view with id back_button; any other view is ignored.
	 */
	public void manageClicks(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.other_menu, menu);

		MenuItem searchItem = menu.findItem(R.id.searchAction);
		MenuItem basketItem = menu.findItem(R.id.basketAction);
		MenuItem actionView = menu.findItem(R.id.otherAction);

		// The basket and search buttons live inside the otherAction view, so their clicks are
		// forwarded to onOptionsItemSelected with the matching menu items.
		View counterView = actionView.getActionView();
		ImageButton basket_btn = counterView.findViewById(R.id.basketBtnAction);
		ImageButton search_btn = counterView.findViewById(R.id.searchBtnAction);

		basket_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onOptionsItemSelected(basketItem);
			}
		});
		// The badge count is read when the menu is built; onResume invalidates the menu so it is
		// redrawn with the current count.
		basket_btn.setImageDrawable(GC.buildCounterDrawable(getApplicationContext(), ((AppStarter) getApplication()).basketCount, R.drawable.ic_shopping_cart2));
		//-------------------------------------------------------------------------------------------------------
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onOptionsItemSelected(searchItem);
			}
		});
		//-------------------
		return true;
	}

	//---------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// After starting the chosen activity, and for any other id, the call falls through to the
		// default handling.
		int id = item.getItemId();

		if (id == R.id.searchAction) {    // search
			Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
			startActivity(intent);
		} else if (id == R.id.basketAction) {  // shopping basket
			Intent intent = new Intent(this, Cart.class);
			startActivity(intent);
		}
		//------------------------------------------------
		return super.onOptionsItemSelected(item);
	}

	// polls until the pages are saved in the database, then builds the list
	private Runnable RunPrepareCategoryList = new Runnable() {
		public void run() {

			// Runs on the thread that created the handler in onCreate; once the pages are saved,
			// it builds the list once and stops the spinner.
			if (((AppStarter) getApplication()).pagesSaved) {
				GC.monitorLog("DataBase Pages Is Ready!");
				//------------------------------------
				handlerRunPrepareCategoryList.removeCallbacks(RunPrepareCategoryList);
				//-----------
				prepareCategoryList();
				//-----------------------------------
				progressView.setVisibility(View.GONE);
				progressView.stopAnimation();
				//----------------------------
			} else {
				// Not ready yet, so it checks again in 250 ms; the chain ends only when the pages
				// are saved or onDestroy removes the callback.
				handlerRunPrepareCategoryList.postDelayed(RunPrepareCategoryList, 250);
			}
		}
	};

	//------------------------------------------------------------------------------------------------
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		public PlaceholderFragment() {
		}

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			// The section number is kept in the arguments bundle so it survives fragment
			// recreation; it is the pager position plus one.
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_category_list_tabs, container, false);
			//-----------------------------------------------------------------------------------------
			ListView tabs_products_list = rootView.findViewById(R.id.tabs_products_list);
			// Children are filtered from the static lists, so this depends on them being loaded,
			// which prepareCategoryList does before it creates the pager.
			final ArrayList<StickyPageItem> tabsChildPages = getTabItems(getArguments().getInt(ARG_SECTION_NUMBER));
			//-------------------------------------------------
			CategoryTabsAdapter adapter = new CategoryTabsAdapter(context,
					R.layout.category_page_sticky_items, tabsChildPages);
			tabs_products_list.setAdapter(adapter);
			//--------------------------------
			tabs_products_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
					StickyPageItem item = tabsChildPages.get(position);

					// Uses the static activity context rather than the fragment's own.
					GC.showCategoryPage(context, item.getPageId(), item.getPageTitle());
				}
			});

			return rootView;
		}
	}

	/**
	 * A [FragmentPagerAdapter] that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			return PlaceholderFragment.newInstance(position + 1);
		}

		@Override
		public int getCount() {
			// One tab per parent, in the current reversed list order.
			return listParentPages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return listParentPages.get(position).getPageTitle();
		}
	}

	/**
	 * Converts the one-based section number back to a parent index and returns that parent's
	 * children in listChildPages order; section 2 reads the parent at index 1, and a parent with
	 * no matching children yields an empty list.
	 */
	private static ArrayList<StickyPageItem> getTabItems(int tabPos) {
		// tab positions start at 1
		String thisPageId = listParentPages.get(tabPos - 1).getPageId();

		ArrayList<StickyPageItem> tabsList = new ArrayList<>();
		for (StickyPageItem item : CategoryList.listChildPages) // ArrayList<StickyPageItem>
		{
			if (item.getPageParent().equalsIgnoreCase(thisPageId)) {
				tabsList.add(item);
			}
		}
		//----------------------------------------------------------
		return tabsList;
	}

	/**
	 * Returns the position of the first parent whose numeric id equals tabId, scanning in the
	 * current list order; if none matches, it returns the list size. Page ids must parse as
	 * integers.
	 */
	private static int getWhichTab(int tabId) {
		//----------------------------------------
		int i = 0;
		for (StickyPageItem item : CategoryList.listParentPages) // ArrayList<StickyPageItem>
		{
			if (Integer.parseInt(item.getPageId()) == tabId) {
				return i;
			}
			i++;
		}
		return i;
	}
}
