/*
 * Shows product thumbnails in a RecyclerView, with the row layout chosen by a theme string. Each
 * row shows a title, a price or a status text, an optional struck-through old price with a
 * discount tag, and an image loaded by Glide. onCreateViewHolder inflates the layout for the theme
 * and may widen the thumbnail box to fit the screen. ViewHolder.bind then sizes the image, fills
 * the texts by theme and product status, and starts the image load. The fields leftPadding,
 * rightPadding and lastPosition are shared by every holder, and a tap passes the row's id, title
 * and image view to OnThumbClickInterface.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brareza.namirakala.AppStarter;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.ProductThumbItem;

import java.util.ArrayList;
import java.util.List;

public class ProductHorizontalAdapter extends RecyclerView.Adapter{

    private ArrayList<ProductThumbItem> mDataSet;
    Context context;
    String theme;
    /**
     * Overwritten with the old-price view's paddings in each ViewHolder constructor, so the last
     * inflated holder's values are the ones bind restores.
     */
    int leftPadding = 0;
    int rightPadding = 0;
    /**
     * Highest adapter position that has played the scroll animation. It is shared by all holders,
     * raised only for positions above 10 and never lowered.
     */
    int lastPosition = 0;
    /**
     * When true, the thumb box and image get their transition name cleared, so they carry none in
     * these rows.
     */
    boolean ifRelated = false;
    public OnThumbClickInterface onThumbClickInterface;

    public ProductHorizontalAdapter(ArrayList<ProductThumbItem> myDataSet, Context context, String theme, OnThumbClickInterface onThumbClickInterface, boolean isRelated) {
        this.context = context;
        this.mDataSet = myDataSet;
        this.theme = theme;
        this.onThumbClickInterface = onThumbClickInterface;
        this.ifRelated = isRelated;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        GC.monitorLog("theme: "+theme);
        // Unknown themes fall back to infinity_products1, the same as normal, and special and long
        // share one layout. theme must not be null, because a switch on a null String throws.
        switch (theme){
            case "normal":
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.infinity_products1,parent,false);
                break;
            case "model2":
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.infinity_products2,parent,false);
                break;
            case "classic":
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.infinity_products3,parent,false);
                break;
            case "box":
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.infinity_products4,parent,false);
                break;
            case "lite":
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.infinity_products5,parent,false);
                break;
            case "lite_box":
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.infinity_products8,parent,false);
                break;
            case "special":
            case "long":
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.infinity_products7,parent,false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.infinity_products1,parent,false);
                break;
        }

        // calculate dynamic width
        boolean ifDynamicThumb = GC.getBoolConfig(context, "global_config", "fit_screen_thumbs");
        if (ifDynamicThumb){

            int staticWidth = (int) context.getResources().getDimension(R.dimen.product_thumb_width);

            // staticWidth is in pixels, the screen width in dips.
            if (((AppStarter)context.getApplicationContext()).screenWidthInDIP > (staticWidth / context.getResources().getDisplayMetrics().density + 10)) {
                View thumbBox = view.findViewById(R.id.thumb_box);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ifRelated) {
                    thumbBox.setTransitionName(null);
                }
                ViewGroup.LayoutParams params = thumbBox.getLayoutParams();
                //get image width by number of column and padding
                int paddingDips = 5; //dips
                int paddingPixels = GC.dpToPx(paddingDips);
                int newWidth = Math.round(GC.getDynamicThumbWidthInPx(staticWidth, false, paddingPixels, GC.getScreenWidth(context)));
                // Only the box width changes; its height stays as the layout set it.
                params.width = newWidth;
                thumbBox.setLayoutParams(params);
            }
        }
        //return the  viewHolder object based on the provided view
        return new ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;

        // Check if dataList is initialized
        if (mDataSet != null && position >= 0 && position < mDataSet.size()) {

            viewHolder.bind(mDataSet.get(position));

        }

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void addItems(List<ProductThumbItem> postItems) {
        mDataSet.addAll(postItems);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TypefacedTextView titleView;
        private TypefacedTextView priceView;
        private TypefacedTextView oldPriceView;
        private TypefacedTextView offTextView;
        private ImageView imageView;
        private ImageView placeHolder;
        private String id;
        private String title;


        public ViewHolder(View container) {
            super(container);
            container.setOnClickListener(this);
            titleView = container.findViewById(R.id.title);
            priceView = container.findViewById(R.id.price);
            oldPriceView = container.findViewById(R.id.old_price);
            imageView = container.findViewById(R.id.thumb_image);
            placeHolder = container.findViewById(R.id.place_holder);
            offTextView = container.findViewById(R.id.off_text);
            // Every new holder writes its own old-price paddings into the shared fields. bind
            // zeroes the paddings on each row and puts these values back only when an old price is
            // shown.
            leftPadding = oldPriceView.getPaddingLeft();
            rightPadding = oldPriceView.getPaddingRight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ifRelated) {
                imageView.setTransitionName(null);
            }

        }

        @Override
        public void onClick(View view) {
            // Passes the id and title stored at the last bind, together with this row's image
            // view.
            onThumbClickInterface.onThumbClickListener(id, title, imageView);
        }


        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title){
            this.title = title;
        }

        public void bind(final ProductThumbItem data) {
            float newWidth = 0;
            // adjust image width when layout paddings
            int parentPadding = 0;
            // Twice the parent's right padding is taken off the image width to cover both sides.
            // If the image has no parent, nothing is taken off.
            View holderParent = (View) imageView.getParent();
            if (holderParent != null){
                parentPadding = 2 * holderParent.getPaddingRight();
            }



            // Always starts from the static dimen, not from the width set in onCreateViewHolder.
            // For example, a 300 px dimen with an 8 px parent right padding gives an image width
            // of 300 - 16 = 284.
            newWidth = context.getResources().getDimension(R.dimen.product_thumb_width);

            RelativeLayout.LayoutParams parmsThumb = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            parmsThumb.width = Math.round(newWidth)-parentPadding;

            //in price insert view
            float priceInsertRatio = ((AppStarter)context.getApplicationContext()).thumbImage[2];
            // The height keeps the app-wide ratio held in thumbImage[2]. With a ratio of 1.2 and a
            // width of 284, the height is round(340.8) = 341.
            parmsThumb.height = Math.round(priceInsertRatio*parmsThumb.width);

            imageView.setLayoutParams(parmsThumb);
            //animation
            boolean ifAnimationRight = GC.getBoolConfig(context,"global_config","animation_tnumb_scroll");
            // Animates only when the flag is on and this row lies beyond both lastPosition and
            // position 10. The first eleven rows never animate, and a row scrolled back to does
            // not replay.
            if (ifAnimationRight && (getAdapterPosition() > lastPosition)){
                if (getAdapterPosition() > 10){
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.thumb_from_left);
                    itemView.startAnimation(animation);
                    lastPosition = getAdapterPosition();
                }
            }
            setId(data.getUniqueId());
            setTitle(data.getTitle());
            titleView.setText(data.getTitle());
            //off text
            if (theme.equalsIgnoreCase("special") || theme.equalsIgnoreCase("long")){
                offTextView.setVisibility(View.INVISIBLE);
            }else{
                offTextView.setVisibility(View.GONE);
            }

            //change price color for some themes
            if (theme.equalsIgnoreCase("box") || theme.equalsIgnoreCase("lite") || theme.equalsIgnoreCase("lite_box")){
                oldPriceView.setTextColor(context.getResources().getColor(R.color.productOldPriceColor));
                priceView.setTextColor(context.getResources().getColor(R.color.productPriceColor));
            }
            //end of price color change
            if (theme.equalsIgnoreCase("model2") || theme.equalsIgnoreCase("special") || theme.equalsIgnoreCase("long")){
                oldPriceView.setVisibility(View.INVISIBLE);
            }else{
                oldPriceView.setVisibility(View.GONE);
            }
            if (theme.equalsIgnoreCase("special") || theme.equalsIgnoreCase("long")){
                priceView.setGravity(Gravity.RIGHT);
            }else {
                priceView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // Zeroed on every bind and restored only when an old price is shown, so a recycled row
            // does not keep the padding of a hidden old price.
            oldPriceView.setPadding(0,0,0,0);
            // Status 1 shows the price. Statuses 0, 2, 3 and 4 show a status text, and any other
            // value leaves the price text from the previous bind.
            if (data.getProductStatus() == 1){
                priceView.setText(GC.toPersianMoney(data.getPrice())+" "+context.getString(R.string.toman));
                // An old price of "0" shows only the current price. Any other value shows the old
                // price struck through, with the price set to the left unless the theme is special
                // or long.
                if (data.getOldPrice().equalsIgnoreCase("0")){
                    if (theme.equalsIgnoreCase("box") || theme.equalsIgnoreCase("lite") || theme.equalsIgnoreCase("lite_box")){
                        priceView.setTextColor(context.getResources().getColor(R.color.productPriceColor));
                    }
                }else {
                    if (theme.equalsIgnoreCase("special") || theme.equalsIgnoreCase("long")){
                        priceView.setGravity(Gravity.RIGHT);
                    }else {
                        priceView.setGravity(Gravity.LEFT);
                    }


                    oldPriceView.setPadding(leftPadding, 0, rightPadding, 0);
                    oldPriceView.setText(GC.toPersianMoney(data.getOldPrice()));
                    oldPriceView.setVisibility(View.VISIBLE);
                    if (!theme.equalsIgnoreCase("fade")) {
                        int flags = oldPriceView.getPaintFlags();
                        oldPriceView.setPaintFlags(flags);
                    }

                    // The flag is added to the existing flags and is never removed, but the
                    // old-price view stays hidden unless a row sets an old price.
                    oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    //offTagDisplay
                    int price = Integer.parseInt(data.getPrice());
                    // A zero price shows no tag, and the has_offTag config flag must be on for any
                    // tag.
                    if (price > 0 && GC.getBoolConfig(context, "global_config", "has_offTag")) {
                        int oldPrice = Integer.parseInt(data.getOldPrice());
                        float discount = ((float)(oldPrice - price) / oldPrice) * 100;
                        // The off view's layout tag picks the format: "notag" appends the
                        // localized off word, and any other tag shows only the percentage. The tag
                        // must be set in every layout, because a null tag throws here.
                        if (offTextView.getTag().equals("notag")) {
                            offTextView.setText(GC.toPersianNumber(String.format("%.1f", discount)) + "% " + context.getString(R.string.off));
                        } else {
                            offTextView.setText(GC.toPersianNumber(String.format("%.1f", discount)) + "%");
                        }
                        offTextView.setVisibility(View.VISIBLE);

                    }


                }
            }else{
                priceView.setGravity(Gravity.CENTER_HORIZONTAL);
                if (data.getProductStatus() == 2){
                    priceView.setText(context.getString(R.string.coming_soon));
                }else {
                    if (data.getProductStatus() == 0){
                        priceView.setText(context.getString(R.string.dont_exist));
                    }else{
                        if (data.getProductStatus() == 3){
                            priceView.setText(context.getString(R.string.madking_finished));
                        }else if (data.getProductStatus() == 4){
                            priceView.setText(context.getString(R.string.contact_for_info));
                        }
                    }
                }

            }



            // Cleared before every load, with the placeholder shown, so a recycled row does not
            // show the previous product. onResourceReady hides the placeholder once the new image
            // arrives; a failed load or an empty URL leaves it visible.
            imageView.setImageBitmap(null);
            placeHolder.setVisibility(View.VISIBLE);


            final String image = data.getImageUrl();
            if (!image.isEmpty()) {

                // Both listener callbacks return false, so Glide still sets the drawable into
                // imageView. The loaded bitmap gets rounded corners with a 5 px radius.
                Glide.with(context)
                        .load(image)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                placeHolder.setVisibility(View.GONE);

                                return false;
                            }

                        })
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                        .into(imageView);
            } else {
                // Stops a load of the previous row's image.
                Glide.with(context).clear(imageView);
            }

            itemView.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }


    }

    /**
     * Receives the tapped product's unique id and title, together with that row's image view.
     */
    public interface OnThumbClickInterface {
        public void onThumbClickListener(String productUniqueId, String title, ImageView catImageView );
    }
}
