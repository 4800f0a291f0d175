/*
 * Lists the cached videos (VCacheBean) of one course in a recycler list. Each holder draws its
 * themed play icon, secondary-colour delete circle and delete icon once when created. Each bind
 * then writes the video name and a "time    size" line. Taps on the row body and on the delete
 * circle go to a single OnItemOperateListener as data positions, and the page decides what to open
 * or remove.
 */
package com.pririlor.zhidian.units.mydownload.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.download.model.VCacheBean;
import com.pririlor.zhidian.units.home.blocks.Course;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class DownloadCourseItemAdapter extends RecyclerArrayAdapter<VCacheBean> {

    public DownloadCourseItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<VCacheBean> {
        @BindView(R.id.iv_ico)
        ImageView ivIco;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.img_delete_bg)
        ImageView imgDeleteBg;
        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;
        @BindView(R.id.linear_parent)
        LinearLayout linearParent;
        Course.TeacherAvatarAdapter adapter;

        /**
         * The themed images do not depend on the row's data, so they are set once per holder
         * rather than on each bind. They must come after ButterKnife.bind, because the fields are
         * null before it.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_download_item);
            ButterKnife.bind(this, itemView);
            ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
        }

        @Override
        public void setData(VCacheBean data) {
            tvName.setText(data.name);
            // Example: time "12:30" and size "45.2M" give "12:30    45.2M". Plain string
            // concatenation renders a null time or size as "null".
            tvDesc.setText(data.time + "    " + data.size);
            linearParent.setOnClickListener(v -> {
                if (onItemOperateListener != null){
                    onItemOperateListener.onItemClick(getDataPosition());
                }
            });
            // The remove tap is taken from the circle background view imgDeleteBg, which sits
            // under the delete icon in this layout. The listener and the position are both read
            // when the tap happens.
            imgDeleteBg.setOnClickListener(v -> {
                if (onItemOperateListener != null){
                    onItemOperateListener.onRemoveClick(getDataPosition());
                }
            });
        }
    }

    /**
     * Null until setOnItemOperateListener is called; taps are dropped while it is unset.
     */
    private OnItemOperateListener onItemOperateListener;

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    public interface OnItemOperateListener {
        void onItemClick(int position);
        void onRemoveClick(int position);
    }
}
