/*
 * Keeps one selected index, starting at 0, and marks that row with both the selected state and a
 * dividerColor background. A tap moves the selection, rebinds all rows, and then tells the
 * listener which offer and index were chosen.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brareza.namirakala.R;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.IncredibleProductsItem;

import java.util.ArrayList;

/**
 * The titles of the incredible offers in a row, the chosen one marked; a tap chooses an offer and
 * reports it with its position.
 */
public class IncredibleTitlesAdater extends RecyclerView.Adapter<IncredibleTitlesAdater.TitleViewHolder> {

    private final Context context;
    private final ArrayList<IncredibleProductsItem> items;
    private final OnItemClickListener listener;
    private int selected = 0;

    public IncredibleTitlesAdater(Context context, ArrayList<IncredibleProductsItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TypefacedTextView title = new TypefacedTextView(context);
        // Padding is 10 dp at the sides and 8 dp at top and bottom, converted to pixels by
        // GC.dpToPx.
        title.setPadding(GC.dpToPx(10), GC.dpToPx(8), GC.dpToPx(10), GC.dpToPx(8));
        return new TitleViewHolder(title);
    }

    @Override
    public void onBindViewHolder(final TitleViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // State and background are both set on every bind because holders are reused; unselected
        // rows get a transparent background so an old mark does not linger.
        holder.title.setSelected(position == selected);
        holder.title.setBackgroundColor(context.getResources().getColor(position == selected ? R.color.dividerColor : android.R.color.transparent));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time rather than captured at bind
                // time, so it stays right after items move.
                selected = holder.getAdapterPosition();
                // Every row is rebound, so the old mark is cleared and the new one drawn before
                // the listener runs.
                notifyDataSetChanged();
                listener.onItemClick(items.get(selected), selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TypefacedTextView title;

        TitleViewHolder(TypefacedTextView title) {
            super(title);
            this.title = title;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(IncredibleProductsItem item, int childPosition);
    }
}
