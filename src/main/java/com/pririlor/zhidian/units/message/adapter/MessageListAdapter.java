/*
 * Shows a list of messages as swipeable rows. Each row has a time, an unread marker, a title, a
 * description, an optional detail link and a delete area. A `ViewHolder` applies theme colours
 * once when it is created, then fills its text and click handlers in `setData` each time a row is
 * bound. Row actions are reported to the single `OnOperationListener` as data positions, and the
 * owning screen decides what removing or opening means.
 */
package com.pririlor.zhidian.units.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.message.model.MessageBean;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class MessageListAdapter extends RecyclerArrayAdapter<MessageBean> {
    /**
     * May stay null; row clicks are then ignored instead of failing.
     */
    private OnOperationListener onOperationListener;

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<MessageBean> {
        @BindView(R.id.message_tv_time)
        SuperButton messageTvTime;
        @BindView(R.id.view_unRead)
        View viewUnRead;
        @BindView(R.id.message_tv_title)
        TextView messageTvTitle;
        @BindView(R.id.message_tv_desc)
        TextView messageTvDesc;
        @BindView(R.id.linear_content)
        LinearLayout linearContent;
        @BindView(R.id.img_delete_bg)
        ImageView imgDeleteBg;
        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.linear_cmd)
        LinearLayout linearCmd;

        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;
        @BindView(R.id.tv_look_detail)
        TextView tvLookDetail;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
            // Binding must happen before the theme calls below, because those calls use the bound
            // fields.
            ButterKnife.bind(this, this.itemView);
            // Theme colours are set once per holder rather than per bind, because they do not
            // depend on the message.
            messageTvTime.setTextColor(Theme.instance().color(R.color.common999));
            viewUnRead.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            messageTvTitle.setTextColor(Theme.instance().color(R.color.common333));
            messageTvDesc.setTextColor(Theme.instance().color(R.color.common999));
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
            tvLookDetail.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(MessageBean item) {
            super.setData(item);
            // The command row is shown only when the message has a command, which matches the
            // click rule on `linearContent`.
            linearCmd.setVisibility(!TextUtils.isEmpty(item.getCmd())?View.VISIBLE:View.GONE);
            messageTvTime.setText(item.getAddtime());
            messageTvTitle.setText(item.getTitle());
            messageTvDesc.setText(item.getContent());
            // Listeners are replaced on every bind, and `getDataPosition()` is read when the click
            // happens, so a recycled holder reports its current row.
            flDelete.setOnClickListener(v -> {
                if (onOperationListener != null)
                    onOperationListener.onRemove(getDataPosition());
            });
            linearContent.setOnClickListener(v -> {
                // A tap on a message without a command does nothing, even if a listener is set.
                if (onOperationListener != null&&!TextUtils.isEmpty(item.getCmd()))
                    onOperationListener.onClick(getDataPosition());
            });
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Both callbacks receive the data position, not the adapter position, so header offsets are
     * already removed.
     */
    public interface OnOperationListener {
        void onRemove(int position);

        void onClick(int position);
    }

}
