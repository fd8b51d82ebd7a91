/*
 * Serves one ExpandableListView from two flat lists, linking a child to a group when the child's
 * page parent equals the group's page id. Nothing is cached: each child count, id or row lookup
 * rescans the whole children list through childIndexes. setListViewHeight measures rows with this
 * adapter's own views, so the list can sit fully expanded inside a scrolling parent.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brareza.namirakala.R;
import com.brareza.namirakala.items.StickyPageItem;

import java.util.ArrayList;

/**
 * Parent pages as groups, with their child pages under them. A group with children shows its own
 * page first, as child row 0; the id of any other child row is its index in the children list.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<StickyPageItem> parents;
    private final ArrayList<StickyPageItem> children;

    public ExpandableListAdapter(Context context, ArrayList<StickyPageItem> parents, ArrayList<StickyPageItem> children) {
        this.context = context;
        this.parents = parents;
        this.children = children;
    }

    /** Indexes in the children list of the children of group. */
    private ArrayList<Integer> childIndexes(int group) {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            // Ids are matched with equals. A child whose parent id matches no group is never
            // shown, and parents sharing an id would each list the same children.
            if (children.get(i).getPageParent().equals(parents.get(group).getPageId()))
                indexes.add(i);
        }
        return indexes;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = childIndexes(groupPosition).size();
        // A group with no matching children reports 0 rows, not 1, so it does not offer its own
        // page as a lone child row.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Take group A with id 5 and children [x of 5, y of 7, z of 5]; childIndexes gives [0, 2].
        // Row 0 is A itself, row 1 has id 0 and is x, and row 2 has id 2 and is z.
        return childPosition == 0 ? parents.get(groupPosition) : children.get((int) getChildId(groupPosition, childPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /** -1 for row 0, the group's own page. */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition == 0 ? -1 : childIndexes(groupPosition).get(childPosition - 1);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.sticky_header, parent, false);
        ((TextView) convertView.findViewById(R.id.text)).setText(parents.get(groupPosition).getPageTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.category_page_sticky_items, parent, false);
        ((TextView) convertView.findViewById(R.id.text)).setText(((StickyPageItem) getChild(groupPosition, childPosition)).getPageTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Makes the list as tall as all its rows, as they stand once group (-1 for none) is toggled,
     * so that it shows whole inside a scroll view.
     */
    public void setListViewHeight(ExpandableListView listView, int group) {
        // Before layout the list's width is 0, so the display width stands in. Rows are measured
        // at that exact width with no height limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        int rows = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            View groupView = getGroupView(i, false, null, listView);
            groupView.measure(widthSpec, heightSpec);
            height += groupView.getMeasuredHeight();
            rows++;
            // A group's children count when the group will be open after the toggle: either open
            // now and not the toggled one, or closed now and toggled. Passing -1 matches no group,
            // so the current state is measured.
            if (listView.isGroupExpanded(i) != (i == group)) {
                for (int j = 0; j < getChildrenCount(i); j++) {
                    View childView = getChildView(i, j, false, null, listView);
                    childView.measure(widthSpec, heightSpec);
                    height += childView.getMeasuredHeight();
                    rows++;
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall between rows, so there is one fewer than rows. Three 40 px groups plus
        // three 30 px children under one of them, with 2 px dividers, give 210 + 5 × 2 = 220 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, rows - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
