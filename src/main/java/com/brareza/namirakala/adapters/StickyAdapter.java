/*
 * Backs a sticky-header list in which rows are child pages and headers are their parent pages.
 * Each row shows a child's title and, if it has one, a thumbnail. getHeaderId and getHeaderView
 * each find the child's parent by a linear scan of listParentPages. Both compare ids parsed as
 * integers, so every parent id and page id must parse as an int or the lookup throws
 * NumberFormatException.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.StickyPageItem;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    Context context;
    ArrayList<StickyPageItem> listParentPages, listChildPages;

    public StickyAdapter(Context context, ArrayList<StickyPageItem> listParentPages,ArrayList<StickyPageItem> listChildPages) {
        inflater = LayoutInflater.from(context);
        this.listParentPages = listParentPages;
        this.listChildPages = listChildPages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listChildPages.size();
    }

    /**
     * Returns the child's title string, not the StickyPageItem.
     */
    @Override
    public Object getItem(int position) {
        StickyPageItem pages = listChildPages.get(position);
        return pages.getPageTitle();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and then reused through the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.category_page_sticky_items, parent, false);
            holder.title = (TypefacedTextView) convertView
                    .findViewById(R.id.text);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumbImage);
            holder.stickyItemLayout = (LinearLayout) convertView
                    .findViewById(R.id.sticky_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StickyPageItem pages = listChildPages.get(position);

        holder.title.setText(pages.getPageTitle());
        if (!pages.getPageImage().isEmpty()) {

            Glide.with(context).load(pages.getPageImage())
                    .into(holder.thumbImage);
        } else {
            // A reused row may still show, or be loading, another page's image.
            Glide.with(context).clear(holder.thumbImage);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.sticky_header, parent, false);
            holder.header = (TypefacedTextView) convertView
                    .findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        StickyPageItem pages = listChildPages.get(position);
        // Ids are compared as integers, so "07" and "7" match.
        int id  = Integer.parseInt(pages.getPageParent());
        int i;
        String title = "";
        // After the loop, i is the matching parent's index, or listParentPages.size() if none
        // matched.
        for (i = 0; i < listParentPages.size(); i++) {
            pages = listParentPages.get(i);
            if (id == Integer.parseInt(pages.getPageId()))
                break;
        }
        // Header stays empty when the parent page is not in the list
        if (i < listParentPages.size()) {
            pages = listParentPages.get(i);
            title = pages.getMenuTitle();
        }
        holder.header.setText(title);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the parent's page id as the header id. A child whose parent is not listed gets 0,
        // so all such children share one header id, together with any parent whose id is 0.
        StickyPageItem pages = listChildPages.get(position);
        int id  = Integer.parseInt(pages.getPageParent());
        long headerId = 0;
        for (int i = 0; i < listParentPages.size(); i++) {
            pages = listParentPages.get(i);
            if (id == Integer.parseInt(pages.getPageId())) {
                headerId = Long.parseLong(pages.getPageId());
                break;
            }
        }
        return headerId;
    }

    class ViewHolder {
        TypefacedTextView title;
        ImageView thumbImage;
        LinearLayout stickyItemLayout;
    }

    class HeaderViewHolder {
        TypefacedTextView header;
    }

}
