/*
 * Lists sub-page titles from ResultItem entries in a RecyclerView. The row at adapter position 0
 * is styled as a bold heading with no background and ignores taps. Every later row uses the item
 * background and light font, and a tap reports its title and unique id to the OnItemClickListener.
 * addItems appends more entries and redraws the whole list.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brareza.namirakala.AppStarter;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class SubPagesAdapter extends RecyclerView.Adapter<SubPagesAdapter.ModelViewHolder> {

    /**
     * The empty starting list is replaced by the constructor's argument, and addItems then extends
     * that list in place.
     */
    private List<ResultItem> dataList = new ArrayList<>();
    private final OnItemClickListener  itemClickListener;
    Context context;

    public SubPagesAdapter(List<ResultItem> dataList, Context context, OnItemClickListener listener) {
        this.dataList = dataList;
        this.context = context;
        itemClickListener = listener;
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_pages_holder, parent, false);
        return new ModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelViewHolder holder, int position) {
        // Positions outside the list are skipped, and the holder keeps its previous content.
        if(dataList!=null && position >= 0 && position < dataList.size()){
            holder.bind(dataList.get(position), itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addItems(List<ResultItem> modelItemList) {
        dataList.addAll(modelItemList);
        // notifyDataSetChanged rebinds every row, so row 0 is styled as the heading again.
        notifyDataSetChanged();
    }

    class ModelViewHolder extends RecyclerView.ViewHolder {
        private TypefacedTextView itemText;
        private LinearLayout itemLayout;

        ModelViewHolder(View view) {
            super(view);
            itemText = (TypefacedTextView) view.findViewById(R.id.item_text);
            itemLayout = (LinearLayout) view.findViewById(R.id.sub_items_layout);
        }

        public void bind(final ResultItem data, final OnItemClickListener listener) {
            itemText.setText(data.getTitle());
            // Style is chosen from the live adapter position. Both branches set background, size,
            // typeface and padding, so a recycled holder never keeps the other style.
            if(getAdapterPosition() == 0){
                itemLayout.setBackgroundColor(Color.TRANSPARENT);
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                itemText.setTypeface(((AppStarter)context.getApplicationContext()).getFontBold());
                itemLayout.setPadding(GC.dpToPx(0), GC.dpToPx(5), GC.dpToPx(5), GC.dpToPx(5));
            }else {
                itemLayout.setBackgroundResource(R.drawable.sub_page_items_bg);
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                itemText.setTypeface(((AppStarter)context.getApplicationContext()).getFontLite());
                itemLayout.setPadding(GC.dpToPx(10), GC.dpToPx(5), GC.dpToPx(10), GC.dpToPx(5));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at tap time, so position 0 and NO_POSITION (-1) are both
                    // ignored.
                    if (getAdapterPosition() > 0)
                        listener.onItemClick(data.getTitle(), data.getUniqueId());
                }
            });
        }
    }

    /**
     * Called with the tapped row's title and unique id, and never for the heading row.
     */
    public interface OnItemClickListener {
        void onItemClick(String title, String id);
    }

}
