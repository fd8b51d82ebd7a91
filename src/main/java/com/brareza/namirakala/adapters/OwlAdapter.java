/*
 * Binds SliderImageItem entries to brands_holder rows in a RecyclerView, each row showing one
 * image loaded by Glide. ModelViewHolder.bind loads or clears the image. It also sets a click
 * listener that passes the item's title and link to the OnItemClickListener given to the
 * constructor. addItems appends to the list the adapter was built with and redraws every row.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.items.SliderImageItem;

import java.util.ArrayList;
import java.util.List;

public class OwlAdapter extends RecyclerView.Adapter<OwlAdapter.ModelViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so that list is held directly and
     * grown by addItems.
     */
    private List<SliderImageItem> dataList = new ArrayList<>();
    Context context;
    private final OnItemClickListener itemClickListener;


    public OwlAdapter(List<SliderImageItem> dataSet, Context context, OnItemClickListener listener) {
        this.dataList = dataSet;
        this.context = context;
        this.itemClickListener = listener;
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.brands_holder, parent, false);

        return new ModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ModelViewHolder holder, int position) {

        // Check if dataList is initialized
        if (dataList != null && position >= 0 && position < dataList.size()) {
            holder.bind(dataList.get(position), itemClickListener);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addItems(List<SliderImageItem> postItems) {
        dataList.addAll(postItems);
        notifyDataSetChanged();
    }

    class ModelViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout itemLyout;
        private ImageView thumbImage;



        ModelViewHolder(final View itemView) {
            super(itemView);
            itemLyout = itemView.findViewById(R.id.item_layout);
            thumbImage = itemView.findViewById(R.id.thumb_image);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // View.setForeground is available from API 23, so older devices get no selection
                // highlight on the row.
                itemLyout.setForeground(GC.getSelectedItemDrawable(context));
            }




        }

        public void bind(final SliderImageItem data, final OnItemClickListener listener) {


            final String image = data.getImageUrl();
            // An empty URL clears the image, and stops its load, so a recycled holder does not keep
            // the previous row's picture.
            if (!image.isEmpty()){
                Glide.with(context).load(image).into(thumbImage);
            }else{
                Glide.with(context).clear(thumbImage);
                thumbImage.setImageBitmap(null);
            }
            // Set again on each bind so the listener captures the item now shown in this row, not
            // the one first bound to it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(data.getTilte(), data.getLink());
                }
            });
        }


    }

    public interface OnItemClickListener {
        /**
         * title comes from the tapped item's getTilte and link from its getLink.
         */
        public void onItemClick(String title, String link );
    }
}
