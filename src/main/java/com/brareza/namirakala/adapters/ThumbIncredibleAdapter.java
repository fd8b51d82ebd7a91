/*
 * Binds incredible offer items into product thumbs for a RecyclerView. From construction on, it
 * also runs a one-second loop on the creating thread's handler. The list is the caller's own
 * ArrayList, held by reference, so the loop's decrements change the same objects the caller holds,
 * and each rebind shows whatever they hold at that moment. Clicks and time updates both go out
 * through the two listener interfaces, and both listeners are dereferenced without checks, so they
 * must be non-null.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.IncredibleProductsItem;

import java.util.ArrayList;

/**
 * Incredible offers as product thumbs. Its handler drives the widget's countdown: every second it
 * has the first offer's time shown through incredibleThumbRefreshTime, then lowers every end time
 * by one second (down to 1).
 */
public class ThumbIncredibleAdapter extends RecyclerView.Adapter<ThumbIncredibleAdapter.ThumbViewHolder> {

    private final ArrayList<IncredibleProductsItem> items;
    private final Context context;
    private final IncredibleThumbInterface refreshTimeListener;
    private final OnItemClicked clickListener;
    /**
     * Public so the owner can remove the pending countdown callbacks; the loop reposts itself on
     * every run and has no stop condition of its own.
     */
    public Handler incredibleThumbItemsHandler = new Handler();

    private final Runnable refreshTimes = new Runnable() {
        @Override
        public void run() {
            // Reports items.get(0) before this tick's decrement, so the list must hold at least
            // one item by the first run or get throws IndexOutOfBoundsException; e.g. an end of 90
            // is reported as 90, then stored as 89.
            refreshTimeListener.incredibleThumbRefreshTime(items.get(0));
            for (IncredibleProductsItem item : items) {
                // Values of 1 or less are left alone, so an end time never drops below 1 here and
                // stays at 1 once reached.
                if (item.getTimerEnd() > 1)
                    item.setTimerEnd(item.getTimerEnd() - 1);
            }
            incredibleThumbItemsHandler.postDelayed(this, 1000);
        }
    };

    public ThumbIncredibleAdapter(ArrayList<IncredibleProductsItem> items, Context context, IncredibleThumbInterface refreshTimeListener, OnItemClicked clickListener) {
        this.items = items;
        this.context = context;
        this.refreshTimeListener = refreshTimeListener;
        this.clickListener = clickListener;
        // Posted rather than run directly, so the first tick comes on the handler thread's next
        // loop pass, after the constructor has returned.
        incredibleThumbItemsHandler.post(refreshTimes);
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.infinity_products1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbViewHolder holder, int position) {
        final IncredibleProductsItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.priceView.setText(GC.toPersianMoney(item.getPrice()) + " " + context.getString(R.string.toman));
        holder.oldPriceView.setText(GC.toPersianMoney(item.getOldPrice()));
        // OR keeps the view's existing paint flags, and because recycled holders pass through here
        // again, setting the strike-through flag twice has no further effect.
        holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.offTextView.setText("%" + GC.toPersianNumber(String.valueOf(item.getOffPercent())) + " " + context.getString(R.string.off));
        Glide.with(context).load(item.getImage()).placeholder(R.drawable.placeholder_square).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item and holder are captured per bind, so each bind replaces the listener with
                // one for the item shown now.
                clickListener.onItemClicked(item.getId(), item.getTitle(), holder.imageView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ThumbViewHolder extends RecyclerView.ViewHolder {

        private final TypefacedTextView titleView;
        private final TypefacedTextView priceView;
        private final TypefacedTextView oldPriceView;
        private final TypefacedTextView offTextView;
        private final ImageView imageView;

        ThumbViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            priceView = itemView.findViewById(R.id.price);
            oldPriceView = itemView.findViewById(R.id.old_price);
            offTextView = itemView.findViewById(R.id.off_text);
            imageView = itemView.findViewById(R.id.thumb_image);
            // The layout's place_holder view is hidden for every thumb this adapter makes.
            itemView.findViewById(R.id.place_holder).setVisibility(View.GONE);
        }
    }

    public interface IncredibleThumbInterface {
        void incredibleThumbRefreshTime(IncredibleProductsItem incredibleItem);
    }

    public interface OnItemClicked {
        void onItemClicked(String pageId, String pageTitle, ImageView img);
    }
}
