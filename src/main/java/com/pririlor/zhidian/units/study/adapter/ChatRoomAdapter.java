/*
 * Lists a live class's chat room messages using EasyRecyclerView's array adapter, where every item
 * uses the same holder and layout. Each row shows the sender's name with either the message text
 * or a rounded picture.
 */
package com.pririlor.zhidian.units.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.study.model.ChatRoomBean;
import com.pririlor.zhidian.utils.ImageLoad;
import com.tencent.imsdk.TIMElemType;

/**
 * Chat room messages: the sender's name over the text, or over the picture for image messages.
 */
public class ChatRoomAdapter extends RecyclerArrayAdapter<ChatRoomBean> {

    public ChatRoomAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ChatRoomBean> {
        TextView tvName;
        TextView tvText;
        ImageView ivImage;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_chat_room);
            tvName = itemView.findViewById(R.id.tv_name);
            tvText = itemView.findViewById(R.id.tv_text);
            ivImage = itemView.findViewById(R.id.iv_image);
        }

        @Override
        public void setData(ChatRoomBean data) {
            tvName.setText(data.name);
            // A message counts as a picture only when its type is Image and it carries image data.
            // An Image message without data falls back to showing its text.
            boolean image = data.type == TIMElemType.Image && data.image != null;
            tvText.setVisibility(image ? View.GONE : View.VISIBLE);
            ivImage.setVisibility(image ? View.VISIBLE : View.GONE);
            // The text is set even when hidden, so a recycled row never keeps an earlier message's
            // text.
            tvText.setText(data.text);
            if (image) ImageLoad.loadRound(getContext(), ivImage, data.image.url);
        }
    }
}
