/*
 * Robolectric tests drive CategoryList in each of its layout types: normal with sticky headers,
 * together, sidebar, tabs and an expandable list. Most tests set category_list_type, open the home
 * screen, click its category button and follow the started intent into the list. They then click
 * rows and check which page id or parent id the next started intent carries. The expected counts
 * and ids, such as four top-level rows and child 21 under parent 2, reflect the page tree the
 * tests run against. Two tests also bind an adapter row twice to check that a late image load does
 * not land on a reused row.
 */
package com.brareza.namirakala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.brareza.namirakala.adapters.ScrollingCategoryAdapter;
import com.brareza.namirakala.adapters.StickyAdapter;
import com.brareza.namirakala.items.StickyPageItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CategoryListTest extends ShopTest {

    /** The category list as the home screen's category button opens it, once the pages are saved. */
    static CategoryList categories(String type) throws Exception {
        setting("category_list_type", type);
        MainActivity main = home(10);
        AppStarter app = (AppStarter) main.getApplication();
        // Waits until the app has stored the pages so the list opens with them available. The
        // normal-list test skips this wait so it can see the progress view first.
        waitFor(() -> app.pagesSaved);
        main.findViewById(R.id.category_btn).performClick();
        // opened(main) is the intent the button click started; open runs it as a CategoryList.
        CategoryList list = open(CategoryList.class, opened(main));
        settle();
        return list;
    }

    /** The category list opened for one parent page, as the app opens it. */
    static CategoryList categoriesOf(String type, String parentId) throws Exception {
        CategoryList all = categories(type);
        // Started from the full list with parentId, so the next started intent is the one for that
        // parent.
        com.brareza.namirakala.customclasses.GC.showCategoryPage(all, parentId, "");
        CategoryList list = open(CategoryList.class, opened(all));
        settle();
        return list;
    }

    static String pageId(Intent intent) {
        // The itemSetting extra is a serializable map; its page_id entry names the page the intent
        // opens.
        return ((HashMap<String, String>) intent.getSerializableExtra("itemSetting")).get("page_id");
    }

    /** The first view under parent that shows text. */
    static View withText(View parent, String text) {
        // Depth-first: the view itself is checked before its children, the first match in child
        // order wins, and null means no view shows exactly text.
        if (parent instanceof TextView && ((TextView) parent).getText().toString().equals(text))
            return parent;
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View found = withText(((ViewGroup) parent).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void normalListWaitsForThePagesThenShowsChildrenUnderTheirParents() throws Exception {
        setting("category_list_type", "normal");
        MainActivity main = home(10);
        main.findViewById(R.id.category_btn).performClick();
        CategoryList list = open(CategoryList.class, opened(main));
        // With no wait for pagesSaved, the list first shows its progress view and hides it once
        // the pages arrive.
        assertEquals(View.VISIBLE, list.progressView.getVisibility());
        waitFor(() -> list.progressView.getVisibility() == View.GONE);

        StickyListHeadersListView sticky = list.findViewById(R.id.stickyList);
        assertEquals(4, sticky.getAdapter().getCount());
        settle();
        // The header ids show that row 1 sits under parent 1 and row 2 under parent 2.
        assertEquals(1L, sticky.getAdapter().getHeaderId(1));
        assertEquals(2L, sticky.getAdapter().getHeaderId(2));
        // Clicking row 1 opens the CategoryProducts screen with page_id 12.
        sticky.getWrappedList().performItemClick(null, 1, 1);
        Intent page = opened(list);
        assertEquals(CategoryProducts.class.getName(), page.getComponent().getClassName());
        assertEquals("12", pageId(page));
        ((View) withText(sticky, "لپ‌تاپ")).performClick();
        // The header text clicked above starts another CategoryList, with parentId 2.
        assertEquals("2", opened(list).getStringExtra("parentId"));

        // A row reused for a page without an image while the previous page's image still loads shows none.
        ArrayList<StickyPageItem> children = ((AppStarter) list.getApplication()).appDB.getPages("1");
        children.get(0).setPageImage(list.getString(R.string.site_address) + "images/pages/reused-sticky.png");
        children.get(1).setPageImage("");
        StickyAdapter adapter = new StickyAdapter(list, list.listParentPages, children);
        // Position 0 starts loading a remote image; the same row is then bound to position 1,
        // whose image is empty, before that load ends.
        View row = adapter.getView(0, null, sticky);
        adapter.getView(1, row, sticky);
        ImageView image = row.findViewById(R.id.thumbImage);
        // Ending the pending load afterwards checks that the late result for position 0 does not
        // land on the reused row.
        imageLoadEnded(image);
        assertNull(image.getDrawable());
    }

    @Test
    public void togetherListShowsEachParentWithItsChildrenAsThumbs() throws Exception {
        CategoryList list = categories("together");
        LinearLayout parents = list.findViewById(R.id.categories);
        // One row per top-level page, the same four as the normal list.
        assertEquals(4, parents.getChildCount());
        View laptops = parents.getChildAt(1);
        // The first child of each parent row is its title; the thumbs after it carry their page
        // ids as tags.
        assertEquals("لپ‌تاپ", ((TextView) ((ViewGroup) laptops).getChildAt(0)).getText().toString());
        // Page 11 is absent from this parent's row, while 21 is present and opens page 21.
        assertNull(laptops.findViewWithTag("11"));
        laptops.findViewWithTag("21").performClick();
        assertEquals("21", pageId(opened(list)));
        // Page 41 appears under the third parent and not the fourth, so children are grouped under
        // their own parent.
        assertNull(parents.getChildAt(3).findViewWithTag("41"));
        assertTrue(parents.getChildAt(2).findViewWithTag("41") != null);
    }

    @Test
    public void sidebarListShowsTheChosenCategorysChildrenAndOpensOneWithoutChildren() throws Exception {
        CategoryList list = categories("sidebar");
        RecyclerView sidebar = list.category_recycler_view;
        // The categories container holds the sidebar first and the sticky list of children as its
        // second child.
        StickyListHeadersListView sticky = (StickyListHeadersListView) ((ViewGroup) list.findViewById(R.id.categories)).getChildAt(1);
        // The sidebar has one row more than the sticky list; the adapter check below shows row 0
        // is the all categories entry.
        assertEquals(5, sidebar.getAdapter().getItemCount());
        assertEquals(4, sticky.getAdapter().getCount());
        sidebar.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        // Choosing row 2 narrows the sticky list to that category's single child.
        assertEquals(1, sticky.getAdapter().getCount());
        // The chosen row stays marked when it is bound again.
        sidebar.getAdapter().notifyItemChanged(2);
        settle();
        // A marked row has a white ColorDrawable background.
        assertEquals(Color.WHITE, ((ColorDrawable) sidebar.findViewHolderForAdapterPosition(2).itemView.getBackground()).getColor());
        sticky.getWrappedList().performItemClick(null, 0, 0);
        assertEquals("21", pageId(opened(list)));
        // Scrolls first, because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        sidebar.scrollToPosition(4);
        settle();
        sidebar.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Row 4 has no children, so the click opens page 3 directly instead of listing children.
        assertEquals("3", pageId(opened(list)));

        // A row reused for the all categories entry while a page's image still loads keeps the entry's image.
        ArrayList<StickyPageItem> pages = ((AppStarter) list.getApplication()).appDB.getPages("0");
        pages.get(0).setPageImage(list.getString(R.string.site_address) + "images/pages/reused.png");
        // The click listener does nothing because only binding is checked.
        ScrollingCategoryAdapter adapter = new ScrollingCategoryAdapter(list, pages, "vertical", "-1", "normal", item -> { });
        ScrollingCategoryAdapter.MyViewHolder row = adapter.createViewHolder(sidebar, 0);
        // Position 1 shows pages[0], whose remote image starts loading; rebinding to position 0
        // happens before that load ends.
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        ImageView image = row.itemView.findViewById(R.id.thumb_image);
        imageLoadEnded(image);
        // getCreatedFromResId confirms the drawable is still the all_categories resource after the
        // late load.
        assertEquals(R.drawable.all_categories, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsPreselectTheOpenedParentAndListItsChildren() throws Exception {
        // With no parent given, the tab at position 3 starts selected.
        assertEquals(3, ((TabLayout) categories("tabs").findViewById(R.id.tabs)).getSelectedTabPosition());
        CategoryList list = categoriesOf("tabs", "2");
        TabLayout tabs = list.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Parent 2 is the third tab, so index 2 is selected.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("لپ‌تاپ", tabs.getTabAt(2).getText().toString());
        settle();
        ViewGroup pager = list.findViewById(R.id.container);
        // Pager children are not indexed by tab, so the loop finds the list whose first page has
        // parent 2.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView children = pager.getChildAt(i).findViewById(R.id.tabs_products_list);
            if (((StickyPageItem) children.getAdapter().getItem(0)).getPageParent().equals("2")) {
                assertEquals(1, children.getAdapter().getCount());
                children.performItemClick(null, 0, 0);
            }
        }
        assertEquals("21", pageId(opened(list)));
    }

    @Test
    public void expandableListOpensAGroupsOwnPageItsChildrenOrAChildlessGroup() throws Exception {
        CategoryList list = categories("list");
        ExpandableListView groups = list.findViewById(R.id.list);
        android.widget.ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // Four groups; group 0 has three children and group 3 has none.
        assertEquals(4, adapter.getGroupCount());
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals(1L, adapter.getChildId(0, 2));
        assertEquals(0, adapter.getChildrenCount(3));
        // The height is read before expanding, because expanding a group grows the layout height
        // to fit its rows.
        int collapsed = groups.getLayoutParams().height;
        groups.performItemClick(null, 0, 0);
        assertTrue(groups.getLayoutParams().height > collapsed);
        assertTrue(groups.isGroupExpanded(0));

        // With group 0 expanded, its children take flat positions 1 to 3. Position 3 is its last
        // child, page 12, and position 1 its first, which opens the group's own page 1.
        groups.performItemClick(null, 3, 0);
        assertEquals("12", pageId(opened(list)));
        groups.performItemClick(null, 1, 0);
        assertEquals("1", pageId(opened(list)));
        groups.collapseGroup(0);
        // After collapsing, flat position 3 is group 3 itself; having no children, the click opens
        // page 3 directly.
        groups.performItemClick(null, 3, 0);
        Intent childless = opened(list);
        assertEquals("3", pageId(childless));
        // The childless group's page is opened without a LevelId extra.
        assertNull(childless.getStringExtra("LevelId"));
    }

    @Test
    public void aParentWithoutChildrenOpensItsPageAtOnceAndCloses() throws Exception {
        CategoryList list = categoriesOf("normal", "1");
        // Parent 1 shows two rows in the normal list.
        assertEquals(2, ((StickyListHeadersListView) list.findViewById(R.id.stickyList)).getAdapter().getCount());

        // Built by hand for parent 3, which has no children.
        Intent childless = new Intent(list, CategoryList.class);
        childless.putExtra("isFullCategory", false);
        childless.putExtra("parentId", "3");
        childless.putExtra("parentTitle", "لوازم جانبی");
        CategoryList closed = open(CategoryList.class, childless);
        // The activity is already finishing right after creation.
        assertTrue(closed.isFinishing());
        // The page intent is only seen after the window loses focus, so that event is sent before
        // checking.
        closed.onWindowFocusChanged(false);
        assertEquals("3", pageId(opened(closed)));
    }

    @Test
    public void menuOpensSearchAndTheBasketWithItsCountAndBackCloses() throws Exception {
        CategoryList list = categories("normal");
        ((AppStarter) list.getApplication()).basketCount = 2;
        // Rebuilds the menu so the basket icon picks up the new count.
        list.invalidateOptionsMenu();
        settle();
        View actions = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.otherAction).getActionView();
        android.graphics.drawable.Drawable basket = ((android.widget.ImageButton) actions.findViewById(R.id.basketBtnAction)).getDrawable();
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        basket.setBounds(0, 0, 32, 32);
        basket.draw(canvas);
        // Drawing onto a Robolectric canvas records text events; the first text drawn on the icon
        // is the basket count.
        assertEquals("۲", shadowOf(canvas).getDrawnTextEvent(0).text);
        actions.findViewById(R.id.basketBtnAction).performClick();
        assertEquals(Cart.class.getName(), opened(list).getComponent().getClassName());
        actions.findViewById(R.id.searchBtnAction).performClick();
        assertEquals(SearchActivity.class.getName(), opened(list).getComponent().getClassName());
        list.findViewById(R.id.back_button).performClick();
        // The back button finishes the activity.
        assertTrue(list.isFinishing());
    }
}
