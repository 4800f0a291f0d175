/*
 * Shows download tasks as RecyclerView rows, each backed by a DownloadModule wrapping an Aria
 * entity. setData renders the name, MB sizes, progress bar, status text and operate button from
 * the entity state, then gives the module this holder through bindViewHolder. The operate button
 * stops or resumes according to the module's task state, and the delete area cancels the task.
 * Adapter helpers check whether every task is idle, find a row by taskId and unregister each
 * module from Aria.
 */
package com.pririlor.zhidian.units.download.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.arialyy.aria.core.inf.IEntity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.Config;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.download.model.DownloadModule;
import com.pririlor.zhidian.utils.StringUtils;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class DownloadListAdapter extends RecyclerArrayAdapter<DownloadModule> {

    public DownloadListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(parent);
        // Keeps the holder out of the recycle pool, so a holder passed to a module in setData is
        // not reused for another item.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    /**
     * 所有任务都处于状态 2（暂停）或 3（等待下载中）时返回 true
     */
    public boolean isAllStop() {
        // Returns true for an empty adapter. A single task in any state other than STATE_STOP or
        // STATE_WAIT makes it false.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getEntity().getState() != IEntity.STATE_STOP
                    && getItem(i).getEntity().getState() != IEntity.STATE_WAIT)
                return false;
        }
        return true;
    }

    /**
     * 根据taskId查找条目位置，找不到返回 -1
     */
    private synchronized int indexItem(DownloadModule downloadModule) {
        // Returns the first position whose taskId matches, or -1; the method is synchronized on
        // the adapter.
        for (int i = 0; i < getCount(); i++) {
            if (downloadModule.taskId == getItem(i).taskId) {
                return i;
            }
        }
        return -1;
    }

    public void unRegisterTask() {
        for (int i = 0; i < getCount(); i++) {
            // Calls ariaUnRegister on every module currently in the adapter.
            getItem(i).ariaUnRegister();
        }
    }

    public class ViewHolder extends BaseViewHolder<DownloadModule> {

        @BindView(R.id.iv_status)
        public ImageView ivStatus;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.progress_download)
        public ProgressBar progressDownload;
        @BindView(R.id.tv_download_status)
        public TextView tvDownloadStatus;
        @BindView(R.id.tv_size)
        public TextView tvSize;
        @BindView(R.id.btn_operate)
        public SuperButton btnOperate;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_download_list);
            ButterKnife.bind(this, itemView);

            // Requires a LayerDrawable with at least three layers; otherwise the cast or
            // getDrawable fails. Layer 0 gets a fixed translucent color, layer 1 the primary color
            // at 0.25 transparency, and layer 2 the theme primary color.
            LayerDrawable layerDrawable = (LayerDrawable) progressDownload.getProgressDrawable();
            // SRC mode replaces each layer's own colors with the filter color instead of blending
            // them.
            layerDrawable.getDrawable(0).setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC);
            layerDrawable.getDrawable(1).setColorFilter(ThemeShapeUtils.getTranColor(R.color.primary, 0.25f), PorterDuff.Mode.SRC);
            layerDrawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC);

            // Redraws the bar so the new color filters take effect.
            progressDownload.invalidate();
        }

        @Override
        public void setData(DownloadModule mData) {

            // Without data the name keeps the text it already had.
            if (mData.data != null) {
                tvName.setText(mData.data.name);
            }


            // Converts bytes to MB through Config.byte_format_mb. For a 10 MB file at 40 percent,
            // totalSize is 10 and doneSize is 4, each formatted by double2String with "M" added.
            String totalSize = StringUtils.double2String(mData.getEntity().getFileSize() / Config.byte_format_mb.doubleValue()) + "M";
            String doneSize = StringUtils.double2String(mData.getEntity().getFileSize() / Config.byte_format_mb.doubleValue() * (mData.getEntity().getPercent() / 100.0)) + "M";

            // States not listed here, such as STATE_COMPLETE, leave the row's views as the layout set them.
            switch (mData.getEntity().getState()) {
                // A waiting task shows no size, a disabled grey button and an empty bar, whatever
                // its percent.
                case IEntity.STATE_WAIT://等待下载中
                    ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
                    tvDownloadStatus.setText("等待下载中");
                    tvSize.setText("");
                    btnOperate.setEnabled(false);
                    btnOperate.setShapeSolidColor(Theme.instance().color(R.color.disable)).setUseShape();
                    btnOperate.setText("等待");
                    progressDownload.setMax(100);
                    progressDownload.setProgress(0);
                    break;
                // These three states share the paused look, and they are the same states the click
                // handler resumes.
                case IEntity.STATE_OTHER://暂停下载，可继续
                case IEntity.STATE_FAIL:
                case IEntity.STATE_STOP:
                    ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
                    tvDownloadStatus.setText("暂停下载");
                    tvSize.setText(doneSize + "/" + totalSize);
                    btnOperate.setEnabled(true);
                    btnOperate.setText("继续");
                    btnOperate.setTextColor(Theme.instance().color(R.color.white));
                    btnOperate.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
                    progressDownload.setMax(100);
                    progressDownload.setProgress(mData.getEntity().getPercent());
                    break;
                case IEntity.STATE_RUNNING://下载中
                case IEntity.STATE_POST_PRE:
                    // Only the running states show the pause icon; every other handled state shows
                    // the download icon.
                    ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_pause));
                    tvDownloadStatus.setText("下载中    " + mData.getEntity().getConvertSpeed());
                    tvSize.setText(doneSize + "/" + totalSize);
                    btnOperate.setEnabled(true);
                    btnOperate.setText("暂停");
                    btnOperate.setTextColor(Theme.instance().color(R.color.common999));
                    btnOperate.setShapeSolidColor(Theme.instance().color(R.color.divider)).setUseShape();
                    progressDownload.setMax(100);
                    progressDownload.setProgress(mData.getEntity().getPercent());
                    break;
                // Looks like the waiting state with a disabled button, but it shows the size and
                // the current percent.
                case IEntity.STATE_PRE://准备下载
                    ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
                    tvDownloadStatus.setText("准备下载");
                    tvSize.setText(doneSize + "/" + totalSize);
                    btnOperate.setEnabled(false);
                    btnOperate.setShapeSolidColor(Theme.instance().color(R.color.disable)).setUseShape();
                    btnOperate.setText("准备");
                    btnOperate.setTextColor(Theme.instance().color(R.color.common999));
                    progressDownload.setMax(100);
                    progressDownload.setProgress(mData.getEntity().getPercent());
                    break;
            }

            //给Item初始化
            mData.bindViewHolder(this);
            // The click uses getTaskState, not the entity state used for display. Running stops;
            // the states shown with "继续" resume; any other state does nothing.
            btnOperate.setOnClickListener((view) -> {
                switch (mData.getTaskState()) {
                    case IEntity.STATE_RUNNING://下载中则暂停
                        mData.stop();
                        break;
                    case IEntity.STATE_OTHER:
                    case IEntity.STATE_FAIL:
                    case IEntity.STATE_STOP://已暂停则继续
                        mData.resume();
                        break;
                }
            });
            // Only cancels the task. Removing the row is left to remove.
            flDelete.setOnClickListener(view -> {
                mData.cancel();
            });
        }

        public void remove() {
            // Removes by the holder's data position and then refreshes every row, not just the
            // removed one.
            DownloadListAdapter.this.remove(getDataPosition());
            DownloadListAdapter.this.notifyDataSetChanged();
        }

    }
}
