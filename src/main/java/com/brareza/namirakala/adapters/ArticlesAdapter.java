/*
 * Binds ArticleItem entries to inflated messagelist_item_layout rows, filling title, summary and
 * an optional image loaded with Glide. The type given at construction affects only the row width,
 * and the list is read in place, never changed.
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
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.ArticleItem;

import java.util.ArrayList;

/**
 * Articles as rows of title, summary and image; in a "horizontal" list each row is two product
 * thumbs wide.
 */
public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.ArticleViewHolder> {

    private final ArrayList<ArticleItem> articles;
    private final Context context;
    private final String type;

    public ArticlesAdapter(ArrayList<ArticleItem> articles, Context context, String type, String itemsTheme) {
        this.articles = articles;
        this.context = context;
        this.type = type;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row layout params of the
        // parent's kind. The next line needs those params to be non-null to change the width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messagelist_item_layout, parent, false);
        // Horizontal rows are fixed at twice the product_thumb_width dimension in pixels, so 300
        // px thumbs give 600 px rows.
        if (type.equalsIgnoreCase("horizontal"))
            view.getLayoutParams().width = 2 * (int) context.getResources().getDimension(R.dimen.product_thumb_width);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        ArticleItem article = articles.get(position);
        holder.titleView.setText(article.getTitle());
        holder.summaryView.setText(article.getSummary());
        // Visibility is set on every bind because holders are reused. A row that showed an image
        // must hide it when it is rebound to an article with an empty image string.
        holder.imageView.setVisibility(article.getImage().isEmpty() ? View.GONE : View.VISIBLE);
        if (!article.getImage().isEmpty())
            Glide.with(context).load(article.getImage()).placeholder(R.drawable.placeholder_square).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {

        private final TypefacedTextView titleView;
        private final TypefacedTextView summaryView;
        private final ImageView imageView;

        ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            summaryView = itemView.findViewById(R.id.message);
            imageView = itemView.findViewById(R.id.thumb_image);
        }
    }
}
