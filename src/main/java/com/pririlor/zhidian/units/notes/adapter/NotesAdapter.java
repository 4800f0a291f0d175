/*
 * Shows NotesBean items as note cards in a recycler list and reports delete taps and item taps, by
 * data position, to an optional listener. Each holder binds its views with ButterKnife and styles
 * the question label and delete icon from Theme once, when it is created. On every bind it then
 * fills the avatar and the texts and attaches fresh click handlers.
 */
package com.pririlor.zhidian.units.notes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.notes.model.NotesBean;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class NotesAdapter extends RecyclerArrayAdapter<NotesBean> {
    public NotesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * May stay null; both click handlers check it first, so taps do nothing until a listener is
     * set.
     */
    private OnOperateListener onOperateListener;
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onDelete(int position);
        void onItemClick(int position);
    }

    class ViewHolder extends BaseViewHolder<NotesBean> {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.iv_delete_ico)
        ImageView ivDeleteIco;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.linear_delete)
        LinearLayout linearDelete;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_question_title)
        TextView tvQuestionTitle;
        @BindView(R.id.view_border)
        View viewBorder;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_notes);
            // Has to come before the styling below, because the bound fields stay null until bind
            // fills them.
            ButterKnife.bind(this, itemView);
            //设置圆角drawable
            tvQuestionTitle.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 5, Theme.instance().color(R.color.backgroundGray)));
            ivDeleteIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_item_delete));
        }

        @Override
        public void setData(NotesBean item) {
            // item.portrait goes to ImageLoad.loadCircle; unless the data overrides it, it holds
            // the default NotesBean reads when it is constructed.
            ImageLoad.loadCircle(getContext(),ivAvatar,item.portrait);
            tvUserName.setText(item.nickname);
            tvTime.setText(item.addtime);
            tvContent.setText(item.content);
            tvQuestionTitle.setText(item.question);

            // Handlers are replaced on every bind and read the position only when clicked, so a
            // recycled or shifted holder reports its current data position, not the one it had at
            // bind time.
            linearDelete.setOnClickListener(v -> {
                if(onOperateListener!=null) {
                    onOperateListener.onDelete(getDataPosition());
                }
            });
            itemView.setOnClickListener(v -> {
                if(onOperateListener!=null) {
                    onOperateListener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
