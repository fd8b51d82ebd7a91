/*
 * Fills ArrayAdapter rows from the layout id given at construction, which must contain views with
 * the ids text and thumbImage. Rows are reused through convertView, and their views are looked up
 * again on each call.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareza.namirakala.R;
import com.brareza.namirakala.items.StickyPageItem;

import java.util.ArrayList;

/**
 * The child pages of one tab, in rows of the given layout (text and thumbImage).
 */
public class CategoryTabsAdapter extends ArrayAdapter<StickyPageItem> {

    private final int layout;

    public CategoryTabsAdapter(Context context, int layout, ArrayList<StickyPageItem> pages) {
        super(context, layout, pages);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        StickyPageItem page = getItem(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(page.getPageTitle());
        // When a page has no image, the Glide request is cleared, so a reused row does not keep
        // the previous page's image.
        if (!page.getPageImage().isEmpty())
            Glide.with(getContext()).load(page.getPageImage()).into((ImageView) convertView.findViewById(R.id.thumbImage));
        else
            Glide.with(getContext()).clear((ImageView) convertView.findViewById(R.id.thumbImage));
        return convertView;
    }
}
