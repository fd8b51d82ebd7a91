/*
 * Feeds a RecyclerView of category tiles from a list of StickyPageItem entries, in a horizontal or
 * vertical scroll mode fixed at construction. In vertical mode the constructor puts a synthetic
 * entry with page id "-1" for all categories in front of the list. The adapter then tracks one
 * highlighted row through lastSelected, which onBindViewHolder and each holder's click listener
 * both read and change. The theme string picks the inflated layout and, for horizontal
 * "incredible" lists, a cycling set of seven tile backgrounds. Thumbnails load through Glide, and
 * taps go to the OnItemClickListener the caller supplies.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.StickyPageItem;

import java.util.ArrayList;

public class ScrollingCategoryAdapter extends RecyclerView.Adapter<ScrollingCategoryAdapter.MyViewHolder> {
    /**
     * Rows the adapter shows. In vertical mode this is a new list the adapter owns; otherwise it
     * is the caller's list object itself.
     */
    private ArrayList<StickyPageItem> horizontalList;
    String scrollType = null;
    /**
     * Adapter position of the highlighted row in vertical mode, or -1 before any row is chosen.
     * Both onBindViewHolder and the click listener set in MyViewHolder.bind read and write it.
     */
    private int lastSelected = -1;
    /**
     * Page id that marks the first selection in vertical mode. It is compared, ignoring case, with
     * each bound item's id.
     */
    private String selectedPageId = null;
    private final OnItemClickListener  listener;
    private String[] pageColor = new String[] {"#6aa2ff","#62c15d","#ffa05b","#ff423d","#505fa8","#6a6b72","#58653a"};
    Context context;
    String theme;

    /**
     * scrollType and theme are compared without case and must not be null. Any scrollType other
     * than "vertical" keeps the given list as it is.
     */
    public ScrollingCategoryAdapter(Context context, ArrayList<StickyPageItem> horizontalList, String scrollType, String selectedPageId, String theme, OnItemClickListener listener){
        this.context = context;
        this.scrollType = scrollType;
        this.horizontalList = new ArrayList<>();
        this.listener = listener;
        this.selectedPageId = selectedPageId;
        this.theme = theme;

        // Vertical lists get the all-categories entry at index 0, so each real item sits one
        // position later than in the input. An empty input leaves the adapter with no rows at all,
        // not even that entry.
        if (this.scrollType.equalsIgnoreCase("vertical")) {
            if (horizontalList.size() > 0){
                StickyPageItem allPages = new StickyPageItem();
                allPages.setPageId("-1");
                allPages.setPageTitle(this.context.getResources().getString(R.string.all_category));
                allPages.setMenuTitle(this.context.getResources().getString(R.string.all_category));
                allPages.setPageImage("");
                allPages.setPageModule("2102");
                allPages.setPageOrder("-1");
                allPages.setPageParent(GC.getCategoriesParentId(this.context));

                this.horizontalList.add(allPages);
                // addAll at index 1 places the input items after the entry just added, in their
                // original order.
                this.horizontalList.addAll(1, horizontalList);

            }
        }else {
            this.horizontalList = horizontalList;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only "incredible" selects scrolling_category2; "normal" and every other theme use
        // scrolling_category.
        if(theme.equalsIgnoreCase("normal"))
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrolling_category, parent, false);
        else if(theme.equalsIgnoreCase("incredible"))
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrolling_category2, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrolling_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        StickyPageItem item = horizontalList.get(position);

        // Horizontal lists under the incredible theme cycle through seven tile backgrounds by
        // position. Every other case resets the thumb container to the default background, so a
        // recycled holder loses any earlier white highlight before the check below.
        if(theme.equalsIgnoreCase("incredible") && scrollType.equalsIgnoreCase("horizontal")) {
            // pos is 1-based and wraps after 7. Position 7 gives pos 8, then (8 - 1) % 7 + 1 = 1,
            // so the eighth tile reuses the first background; position 13 gives pos 14, then 13 %
            // 7 + 1 = 7.
            int pos = position + 1;
            if (pos > 7)
                pos = (pos - 1) % 7 + 1;
            switch (pos) {
                case 1:
                    holder.thumbImageBox.setBackgroundResource(R.drawable.scrolling_category_thumb1);
                    break;
                case 2:
                    holder.thumbImageBox.setBackgroundResource(R.drawable.scrolling_category_thumb2);
                    break;
                case 3:
                    holder.thumbImageBox.setBackgroundResource(R.drawable.scrolling_category_thumb3);
                    break;
                case 4:
                    holder.thumbImageBox.setBackgroundResource(R.drawable.scrolling_category_thumb4);
                    break;
                case 5:
                    holder.thumbImageBox.setBackgroundResource(R.drawable.scrolling_category_thumb5);
                    break;
                case 6:
                    holder.thumbImageBox.setBackgroundResource(R.drawable.scrolling_category_thumb6);
                    break;
                case 7:
                    holder.thumbImageBox.setBackgroundResource(R.drawable.scrolling_category_thumb7);
                    break;
            }
        }else
            holder.categoryThumb.setBackgroundResource(R.drawable.scrolling_category);

        // The selected row is highlighted again on every bind. Until a row is selected, the first
        // bound row whose id matches selectedPageId becomes it. selectedPageId must be non-null in
        // vertical mode.
        if (scrollType.equalsIgnoreCase("vertical") && (lastSelected == position || lastSelected == -1 && selectedPageId.equalsIgnoreCase(item.getPageId()))) {
            // Recording the position keeps the highlight on later binds of this row. It also stops
            // another row with the same id from matching.
            lastSelected = position;
            holder.categoryThumb.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The click listener is set again with this position's item on every bind, because a
        // recycled holder keeps the previous row's listener until it is replaced.
        holder.bind(horizontalList.get(position), listener);

        // These setters only store the item's fields on the holder.
        holder.setId(item.getPageId());
        holder.setTitle(item.getPageTitle());
        holder.setModule(item.getPageModule());
        holder.setMenuTitle(item.getMenuTitle());
        holder.setImageUrl(item.getPageImage());
        holder.setOrder(item.getPageOrder());
        holder.setParent(item.getPageParent());

        holder.titleView.setText(item.getMenuTitle());

        // The "all categories" entry always uses the bundled drawable. Items with an empty image
        // URL get the placeholder. A load of the row's previous image is stopped first.
        Glide.with(context).clear(holder.imageView);
        // Page id "-1" is the synthetic entry built in the constructor.
        if (item.getPageId().equalsIgnoreCase("-1"))
            holder.imageView.setImageResource(R.drawable.all_categories);
        else if (!item.getPageImage().isEmpty()){
            // When the config flag is set and the list is horizontal, a listener is added that,
            // under the incredible theme, recolors the loaded drawable. Both callbacks return
            // false, so Glide still puts the image, or its failure handling, into the view itself.
            if (GC.getBoolConfig(context,"global_config", "change_scrolling_category_image_theme") && scrollType.equalsIgnoreCase("horizontal")){
                Glide.with(context)
                        .load(item.getPageImage())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                        Target<Drawable> target,
                                                        boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                if (theme.equalsIgnoreCase("incredible")) {
                                    // Multiplying by white keeps each color, and adding white
                                    // pushes every channel to full. Every visible pixel turns
                                    // white, and alpha is left unchanged.
                                    resource.setColorFilter(new LightingColorFilter(Color.WHITE, Color.WHITE));
                                }
                                return false;
                            }
                        })
                        .into(holder.imageView);
            }else {
                Glide.with(context).load(item.getPageImage())
                        .into(holder.imageView);
            }
        }else {
            holder.imageView.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    /**
     * Holds the tile views, found once per inflated layout, and copies of the bound item's fields.
     * As an inner class, its click listener changes the adapter's lastSelected and calls
     * notifyItemChanged.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private String id;
        private String title;
        private String module;
        private String menuTitle;
        private String imageUrl;
        private String order;
        private String parent;
        private RelativeLayout categoryThumb;
        private LinearLayout thumbImageBox;
        private ImageView imageView;
        TypefacedTextView titleView;
        public MyViewHolder(View view) {
            super(view);
            titleView = (TypefacedTextView) view.findViewById(R.id.title);
            imageView = (ImageView) view.findViewById(R.id.thumb_image);
            thumbImageBox = (LinearLayout) view.findViewById(R.id.thumb_image_box);
            categoryThumb = (RelativeLayout) view.findViewById(R.id.category_thumb);
        }

        public void bind(final StickyPageItem item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first. Then, in vertical mode, the tapped row turns
                    // white at once, the old highlighted row is rebound so onBindViewHolder draws
                    // it unhighlighted, and lastSelected moves here. Example: with row 0
                    // highlighted and row 3 tapped, notifyItemChanged(0) runs and lastSelected
                    // becomes 3. The later rebind of row 0 finds lastSelected is neither 0 nor -1
                    // and leaves it plain. Tapping the row that is already selected skips the
                    // notify.
                    listener.onItemClick(item);
                    if (scrollType.equalsIgnoreCase("vertical")) {
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                        if (lastSelected != -1 && lastSelected != getAdapterPosition())
                            notifyItemChanged(lastSelected);
                        lastSelected = getAdapterPosition();
                    }
                }
            });
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setMenuTitle(String menuTitle) {
            this.menuTitle = menuTitle;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }
    }

    /**
     * Receives the StickyPageItem of the tapped tile. In vertical mode this includes the synthetic
     * all-categories entry with id "-1".
     */
    public interface OnItemClickListener {
        void onItemClick(StickyPageItem item);
    }
}
