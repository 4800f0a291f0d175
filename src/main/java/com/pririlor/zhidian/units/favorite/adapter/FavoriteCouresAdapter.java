/*
 * Shows favorited ProductBean items as swipeable rows with a course image, name, summary, optional
 * tag, collection time and a start button, and reports taps to one listener. RecyclerArrayAdapter
 * calls OnCreateViewHolder to build a ViewHolder for each row. Its constructor binds the views and
 * applies theme colors once, and setData fills them on every bind. Taps on the row body, the
 * delete area and the start button each forward the row's data position to the OnOperationListener
 * held by the adapter. SpaceItemDecoration is a separate spacing helper that callers add to the
 * RecyclerView.
 */
package com.pririlor.zhidian.units.favorite.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class FavoriteCouresAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * Shared by all holders and read only when a click happens, so it can be set or replaced after
     * rows are bound. While it is null, taps are ignored.
     */
    private OnOperationListener onOperationListener;

    public FavoriteCouresAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses the same layout.
        return new ViewHolder(parent);
    }

    //item间距
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Gives each row space on the left, right and top, but bottom space only to the last row,
         * so the gap between neighbours is one space rather than two. Example with space 10 and
         * three items: rows 0 and 1 get left 10, top 10, right 10, bottom 0, and row 2 gets 10 on
         * all four sides.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;

            // Compares the child's layout position with the last index of the adapter attached to
            // parent, so the decoration must be used on a RecyclerView that has an adapter set.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }


        }
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.img_course)
        ImageView imgCourse;
        @BindView(R.id.tv_course)
        TextView tvCourse;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.btn_start)
        SuperButton btnStart;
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

        /**
         * Theme styling runs once per created holder rather than on every bind, because it does
         * not depend on the item.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_favorite_course);
            // Must run before the lines below, which dereference the bound fields.
            ButterKnife.bind(this, itemView);
            tvCourse.setTextColor(Theme.instance().color(R.color.common333));
            tvDesc.setTextColor(Theme.instance().color(R.color.common999));
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
            tvType.setBackground(ThemeShapeUtils.getRound(getContext(), 3, R.color.backgroundGray));
            btnStart.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape();
        }

        @Override
        public void setData(final ProductBean item) {
            super.setData(item);
            // The label text is looked up by key on each bind rather than taken from the item.
            btnStart.setText(Pdu.dp.get("u.favorite.common.study"));
            ImageLoad.loadRound(getContext(), imgCourse, item.img);
            tvCourse.setText(item.name);
            tvDesc.setText(item.summary);
            // When the tag is null or empty the pill is set to GONE so it takes no space. Its text
            // is still assigned in either case.
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(item.tag);
            tvTime.setText(item.collectTime);
            // Holders are recycled, so every bind replaces the previous click handlers. Each
            // handler reads the listener and getDataPosition only when tapped, not here, so it
            // reports where the row sits at click time.
            flDelete.setOnClickListener(view -> {
                if (null != onOperationListener)
                    onOperationListener.onRemove(getDataPosition());
            });
            linearContent.setOnClickListener(view -> {
                if (null != onOperationListener)
                    onOperationListener.onClick(getDataPosition());
            });
            btnStart.setOnClickListener(view -> {
                if (null != onOperationListener)
                    onOperationListener.onClickStart(getDataPosition());
            });


        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        /**
         * Each callback receives the row's data position as returned by getDataPosition at the
         * moment of the tap.
         */
        void onRemove(int position);

        void onClick(int position);

        void onClickStart(int position);
    }

}
