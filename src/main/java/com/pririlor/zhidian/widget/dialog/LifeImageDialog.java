/*
 * Shows a centred popup that lists the images in a LifeDialogBean. Tapping an image runs that
 * item's command through Pdu and closes the popup, while the close button only closes it. onCreate
 * binds the views, attaches a vertical list adapter and fills it from data.content. Each row
 * resizes its parent layout to the loaded bitmap, capped at 80% of the window width.
 */
package com.pririlor.zhidian.widget.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.CenterPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.LifeDialogBean;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.ImageLoad;

public class LifeImageDialog extends CenterPopupView {

    /**
     * This is set in the constructor and read in onCreate, so it and its content list must be
     * present when the popup is first shown.
     */
    private LifeDialogBean data;
    private Adapter adapter;

    public LifeImageDialog(Context context, LifeDialogBean data) {
        super(context);
        this.data = data;
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.btn_close)
    ImageView btnClose;

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new Adapter(getContext());
        recyclerView.setAdapter(adapter);
        // Clearing first means the list holds only data.content's items, with none left over from
        // before.
        adapter.clear();
        adapter.addAll(data.content);
        btnClose.setOnClickListener(view -> dismiss());
        // The position indexes the adapter's items, so the command comes from the tapped entry.
        // The popup closes after the run call returns.
        adapter.setOnItemClickListener(position -> {
            Pdu.cmd.run(getContext(), adapter.getItem(position).cmd);
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_main_image;
    }

    public static class Adapter extends RecyclerArrayAdapter<LifeDialogBean.Content> {
        public Adapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(parent);
            //禁止复用,避免复用时图片尺寸错乱
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        class ViewHolder extends BaseViewHolder<LifeDialogBean.Content> {

            @BindView(R.id.iv_ico)
            ImageView ivIco;

            @BindView(R.id.linear_parent)
            LinearLayout linearParent;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_dialog_image);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(LifeDialogBean.Content data) {
                // The image size is unknown until the bitmap arrives, so the row is sized in the
                // listener rather than here.
                ImageLoad.loadNoThumb(getContext(), ivIco, data.img, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Only bitmap drawables are measured. Any other resource leaves the layout
                        // at its current size.
                        if (resource instanceof BitmapDrawable) {
                            BitmapDrawable drawable = (BitmapDrawable) resource;
                            ViewGroup.LayoutParams layoutParams = linearParent.getLayoutParams();
                            // For example, a 1080 px window gives a maxWidth of 864. A 400 x 200
                            // bitmap whose converted width is 1200 exceeds that, so the parent
                            // becomes 864 wide and 200 * 864 / 400 = 432 tall.
                            int maxWidth = (int) (DisplayUtil.getWindowWidth(getContext()) * 0.8);
                            if (DisplayUtil.dip2px(getContext(), drawable.getBitmap().getWidth()) > maxWidth) {
                                layoutParams.width = maxWidth;
                                // Multiplying before dividing keeps integer precision, and using
                                // the raw bitmap pixels keeps the aspect ratio.
                                layoutParams.height = drawable.getBitmap().getHeight() * maxWidth / drawable.getBitmap().getWidth();
                            } else {
                                // Images narrower than the cap are shown at their converted width
                                // and height, without scaling.
                                layoutParams.width = DisplayUtil.dip2px(getContext(), drawable.getBitmap().getWidth());
                                layoutParams.height = DisplayUtil.dip2px(getContext(), drawable.getBitmap().getHeight());
                            }
                        }
                        // Returning false lets Glide still put the image into ivIco. The existing
                        // layout params object is changed in place.
                        return false;
                    }
                });
            }
        }
    }
}
