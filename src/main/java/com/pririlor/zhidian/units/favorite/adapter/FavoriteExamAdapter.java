/*
 * Shows favorited exam ProductBean items as swipeable rows with a title, optional tag, collection
 * time and a start button, and reports taps through a listener. The flow mirrors
 * FavoriteCouresAdapter. OnCreateViewHolder builds a ViewHolder that binds its views and applies
 * theme styling once, and setData fills the text and rewires clicks on each bind. Each click
 * passes the row's data position to the stored listener. That listener is typed as
 * FavoriteCouresAdapter.OnOperationListener, so one implementation of that interface can serve
 * both adapters.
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
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class FavoriteExamAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * Callers must supply a FavoriteCouresAdapter.OnOperationListener. An object that implements
     * only the nested interface declared in this class is not accepted by setOnOperationListener.
     */
    private FavoriteCouresAdapter.OnOperationListener onOperationListener;

    public FavoriteExamAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves all rows, and viewType is not consulted.
        return new ViewHolder(parent);
    }

    //item间距
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Same spacing rule as the course list: left, top and right always get space, and bottom
         * gets it only for the last item. With space 8 and two items, row 0 gets bottom 0 and row
         * 1 gets bottom 8, so the rows sit 8 apart and the list ends with 8.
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

    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.tv_title)
        TextView tvTitle;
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

        public ViewHolder(ViewGroup parent) {
            // The layout must supply every id bound below, or ButterKnife.bind throws.
            super(parent, R.layout.item_favorite_exam);
            ButterKnife.bind(this, itemView);
            tvTitle.setTextColor(Theme.instance().color(R.color.common333));
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
            tvType.setBackground(ThemeShapeUtils.getRound(getContext(), 3, R.color.backgroundGray));
            // Only the title gets a theme text color here, while the tag and time keep the colors
            // from the layout.
            btnStart.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape();
        }

        @Override
        public void setData(final ProductBean item) {
            super.setData(item);
            // The button label comes from the same lookup key as the course list.
            btnStart.setText(Pdu.dp.get("u.favorite.common.study"));
            tvTitle.setText(item.name);
            // The tag is set to GONE when it is null or empty, so it leaves no gap.
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(item.tag);
            tvTime.setText(item.collectTime);
            // Rebinding replaces the previous click handlers on the recycled views. Each handler
            // reads the listener and getDataPosition only when tapped, so a listener set after
            // binding still receives taps.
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

    public void setOnOperationListener(FavoriteCouresAdapter.OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        /**
         * The same three callbacks as FavoriteCouresAdapter.OnOperationListener, each given a data
         * position.
         */
        void onRemove(int position);

        void onClick(int position);

        void onClickStart(int position);
    }

}
