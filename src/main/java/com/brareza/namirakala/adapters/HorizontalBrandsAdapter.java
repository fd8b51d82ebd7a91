/*
 * Binds BrandItem entries to inflated brands_holder rows, showing each logo through Glide and
 * reporting taps to the listener given at construction. The brand list is read in place and never
 * changed here.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brareza.namirakala.R;
import com.brareza.namirakala.items.BrandItem;

import java.util.List;

/**
 * Brand logos in brands_holder rows, loaded from imagePath; a tap reports the brand's title and id.
 */
public class HorizontalBrandsAdapter extends RecyclerView.Adapter<HorizontalBrandsAdapter.BrandViewHolder> {

    private final List<BrandItem> brands;
    private final Context context;
    private final OnItemClickListener listener;
    private final String imagePath;

    public HorizontalBrandsAdapter(List<BrandItem> brands, Context context, OnItemClickListener listener, String imagePath) {
        this.brands = brands;
        this.context = context;
        this.listener = listener;
        this.imagePath = imagePath;
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.brands_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        final BrandItem brand = brands.get(position);
        // The address is imagePath with the brand's image name appended as is, so imagePath must
        // already end in whatever separator the names need. A placeholder shows until the load
        // ends.
        Glide.with(context).load(imagePath + brand.getImage()).placeholder(R.drawable.placeholder).into(holder.thumbImage);
        // Set on every bind, so a reused row reports the brand it now shows, not the one it was
        // made for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(brand.getTitle(), brand.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    class BrandViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbImage;

        BrandViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.thumb_image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String brandTitle, String brandId);
    }
}
