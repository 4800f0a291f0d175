/*
 * Lists favorited QuestionBean items as swipeable rows showing the question content, a fixed type
 * label and the time added, with a delete area and a tappable body. OnCreateViewHolder creates a
 * ViewHolder that binds and styles its views once. setData fills those views on each bind and
 * forwards taps, with the row's data position, to the stored listener. getLastId gives callers the
 * id of the last loaded item.
 */
package com.pririlor.zhidian.units.favorite.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.favorite.model.QuestionBean;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class FavoriteQuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {
    /**
     * Read at tap time, so delete and body taps do nothing while it is null.
     */
    private OnOperationListener onOperationListener;

    public FavoriteQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    /**
     * Returns an empty string when no items are loaded instead of calling getItem(-1). With items
     * a, b and c it returns the id of c.
     */
    public String getLastId() {
        return getCount() == 0 ? "" : getItem(getCount() - 1).id;
    }

    //item间距
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Only the last child gets a bottom margin, so adjacent rows share a single gap. For space
         * 12 and four items, rows 0 to 2 get bottom 0 and row 3 gets 12, while every row gets 12
         * on the left, top and right.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;

            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }


        }
    }

    class ViewHolder extends BaseViewHolder<QuestionBean> {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.linear_content)
        LinearLayout linearContent;
        @BindView(R.id.img_delete_bg)
        ImageView imgDeleteBg;
        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;

        public ViewHolder(ViewGroup parent) {
            // Binding must happen before the styling lines below dereference the fields.
            super(parent, R.layout.item_favorite_question);
            ButterKnife.bind(this, itemView);
            tvTitle.setTextColor(Theme.instance().color(R.color.common333));
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
            // Styling does not depend on the item, so it runs once per holder rather than in
            // setData.
            tvType.setBackground(ThemeShapeUtils.getRound(getContext(), 3, R.color.backgroundGray));
        }

        @Override
        public void setData(final QuestionBean item) {
            super.setData(item);
            tvTitle.setText(item.content);
            // Every question row gets the same fixed type label. The product adapters instead show
            // each item's tag and hide the pill when the tag is empty.
            tvType.setText("题目");
            tvTime.setText(item.addtime);
            // Handlers are replaced on each bind, and the position is read when tapped. Only
            // delete and body clicks exist, matching the two callbacks of OnOperationListener.
            flDelete.setOnClickListener(view -> {
                if (null != onOperationListener)
                    onOperationListener.onRemove(getDataPosition());
            });
            linearContent.setOnClickListener(view -> {
                if (null != onOperationListener)
                    onOperationListener.onClick(getDataPosition());
            });

        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * This interface has only two callbacks and no start action, so it cannot stand in for the
     * product adapters' listener type.
     */
    public interface OnOperationListener {
        void onRemove(int position);

        void onClick(int position);

    }

}
