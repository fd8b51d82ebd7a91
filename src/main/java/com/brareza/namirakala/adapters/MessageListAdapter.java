/*
 * Shows a list of messages in a RecyclerView, each row with a title, the message text and an
 * optional picture loaded by Glide. onBindViewHolder copies one MessageItem into a
 * MessageViewHolder. The holder keeps the notification URL, message id and title, so that a tap on
 * the row can pass them to the onClickMessage callback given to the constructor. addItems appends
 * to the same list that getItemCount and onBindViewHolder read.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so the caller's list itself is held
     * and addItems grows it.
     */
    private List<MessageItem> dataList = new ArrayList<>();
    Context context;

    /**
     * Called on every row tap without a null check, so it must be set before any row is clicked.
     */
    public onClickMessage onClickMessage;

    public MessageListAdapter(List<MessageItem> dataSet, Context context,onClickMessage onClickMessage_) {
        this.dataList = dataSet;
        this.context = context;
        this.onClickMessage = onClickMessage_;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messagelist_item_layout,parent,false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {

        final MessageItem dataItem = dataList.get(position);
        // Kept on the holder because onClick reads them when the row is tapped. Each rebind
        // overwrites them, so a tap reports the message the row shows now.
        holder.setNotificationUrl(dataItem.getNotificationUrl());
        holder.setTitle(dataItem.getTitle());
        holder.setMessageId(dataItem.getMessageId());
        holder.titleView.setText(dataItem.getTitle());
        holder.messageView.setText(dataItem.getMessage());
        // Hidden first so a recycled row never shows an old picture. Only onResourceReady makes it
        // visible again, so a failed load leaves it hidden.
        holder.imageView.setVisibility(View.GONE);
        if (!dataItem.getImage().isEmpty()){
            Glide.with(context)
                    .load(dataItem.getImage())
                    .placeholder(R.drawable.placeholder_square)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its default handling of the
                            // failure.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            holder.imageView.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still set the loaded drawable into
                            // imageView itself.
                            return false;
                        }
                    })
                    .into(holder.imageView);

        } else {
            // A recycled row may still be loading the previous message's image.
            Glide.with(context).clear(holder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addItems(List<MessageItem> postItems) {
        dataList.addAll(postItems);
        // Rebinds every row, not only the appended range.
        notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TypefacedTextView titleView;
        private TypefacedTextView messageView;
        private ImageView imageView;
        private LinearLayout mesageThumb;
        private String notificationUrl;
        private String title;
        private String messageId;



        MessageViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.title);
            messageView = itemView.findViewById(R.id.message);
            imageView = itemView.findViewById(R.id.thumb_image);
            mesageThumb = itemView.findViewById(R.id.message_thumb);


        }

        public void setNotificationUrl(String notificationUrl) {
            this.notificationUrl = notificationUrl;
        }

        public void setTitle(String title){
            this.title = title;
        }

        public void setMessageId(String postId){
            this.messageId = postId;
        }

        @Override
        public void onClick(View view) {
            onClickMessage.onClickMessage(notificationUrl,messageId,title);
        }
    }

    /**
     * Receives a row tap with the URL, id and title the holder stored at its last bind.
     */
    public interface onClickMessage {
        public void onClickMessage(String notificationUrl,String messageId,String title);
    }



}
