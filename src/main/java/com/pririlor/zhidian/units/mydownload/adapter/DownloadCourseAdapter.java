/*
 * Shows one row per downloaded course (ProductBean) in a recycler list. Each row shows the course
 * image, the name, and a summary of how many videos are cached, plus a total size summed from
 * cacheVideos entries whose size ends in "M". Taps on the row body and on the delete area are
 * passed as data positions to a single OnItemOperateListener set by the page. The adapter never
 * removes items itself; any removal is up to the listener.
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
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.units.download.model.VCacheBean;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.StringUtils;

public class DownloadCourseAdapter extends RecyclerArrayAdapter<ProductBean> {

    public DownloadCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.iv_ico)
        ImageView ivIco;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.linear_parent)
        LinearLayout linearParent;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_download);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivIco, data.img);
            tvName.setText(data.name);
            // Example: sizes "12.5M", "3M" and "800K" sum to 15.5, because "800K" lacks the M
            // suffix and is skipped. A value like "xM" fails to parse, prints a stack trace and
            // adds nothing.
            Double size = 0.;
            for (VCacheBean cache : data.cacheVideos){
                if (cache.size.endsWith("M")){
                    try {
                        size += Double.parseDouble(cache.size.replace("M",""));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // A total of 0 (no parsable M sizes) shows only the video count. Otherwise the count
            // is followed by the total, formatted by StringUtils.double2String with an M suffix.
            if (size == 0){
                tvDesc.setText("已缓存" + data.cacheVideos.size() + "个视频");
            }else {
                tvDesc.setText("已缓存" + data.cacheVideos.size() + "个视频    共"+ StringUtils.double2String(size)+"M");
            }

            // Listeners are set again on every bind. Both the listener field and getDataPosition
            // are read at click time, so a listener set after binding still receives clicks with
            // the row's current position.
            linearParent.setOnClickListener(v -> {
                if (onItemOperateListener!=null){
                    onItemOperateListener.onItemClick(getDataPosition());
                }
            });
            flDelete.setOnClickListener(v -> {
                if (onItemOperateListener != null){
                    onItemOperateListener.onRemoveClick(getDataPosition());
                }
            });
        }
    }

    /**
     * Stays null until setOnItemOperateListener is called, and clicks are ignored until then.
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
