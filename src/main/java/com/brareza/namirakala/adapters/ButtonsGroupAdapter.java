/*
 * Makes one TypefacedButton per StickyPageItem in code, with no layout file, and hands the tapped
 * page to the listener given at construction. The list is read in place, so changes to it show
 * only after the adapter is notified.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brareza.namirakala.customviews.TypefacedButton;
import com.brareza.namirakala.items.StickyPageItem;

import java.util.ArrayList;

/**
 * A row of buttons, one per page, titled with the page's menu title; a tap reports the page.
 */
public class ButtonsGroupAdapter extends RecyclerView.Adapter<ButtonsGroupAdapter.ButtonViewHolder> {

    private final Context context;
    private final ArrayList<StickyPageItem> pages;
    private final OnItemClickListener listener;

    public ButtonsGroupAdapter(Context context, ArrayList<StickyPageItem> pages, String theme, OnItemClickListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The button itself is the whole row, and RecyclerView gives it default layout params when
        // it is added.
        return new ButtonViewHolder(new TypefacedButton(context));
    }

    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        final StickyPageItem page = pages.get(position);
        holder.button.setText(page.getMenuTitle());
        // The listener is replaced on each bind and captures this position's page, so a reused
        // button reports the page it now shows.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(page);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder {

        private final TypefacedButton button;

        ButtonViewHolder(TypefacedButton button) {
            super(button);
            this.button = button;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(StickyPageItem pageItem);
    }
}
