/*
 * Builds and fills the home advert banner row. getViewHolder inflates the row and keeps the
 * holder. bindUI sizes the banner to the screen width, reads the banner list from Pdu data, keeps
 * only entries shown for this subject, then sets pages, click handling and indicators. It returns
 * true only when at least one banner is shown. start and pause drive the same kept holder's
 * banner, so they act on the row most recently created by getViewHolder.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.home.model.Banner;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.ViewHolderHelper;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Adverts  {
    private Context context;
    private String subject;
    public ViewHolder viewHolder;
    /**
     * After a bind that finds banner data, this holds the filtered list that was shown.
     */
    public List<Banner> oldBanner = null;

    public Adverts(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    /**
     * Replaces the kept holder, so start and pause then act on this new row.
     */
    public ViewHolder getViewHolder(@NonNull ViewGroup parent) {
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_advertis, parent, false));
        return viewHolder;
    }

    public boolean bindUI(ViewHolder holder) {
        MZBannerView mMZBanner = holder.banner;
        // Height keeps a 345:145 aspect ratio against the window width: on a 1080 px wide window
        // the ratio is about 2.38, giving a height of about 454 px.
        float bannerRadio = DisplayUtil.dip2px(context, 345f) * 1f / DisplayUtil.dip2px(context, 145f);
        float bannerHeight = DisplayUtil.getWindowWidth(context) / bannerRadio;
        // The cast needs the banner's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMZBanner.getLayoutParams();
        layoutParams.height = (int) bannerHeight;
        mMZBanner.setLayoutParams(layoutParams);
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.advertising.home_banner");
        // With no array, or an empty one, the row is left as it is and bindUI returns false.
        if(jsonArray != null && jsonArray.size() > 0){
            List<Banner> data = jsonArray.toJavaList(Banner.class);
            for(int i =0; i< data.size(); i++) {
                if(!data.get(i).canShowSubject(subject)){
                    // Step i back so the entry that slid into slot i is tested too: in [x,keep]
                    // with x dropped, i returns to 0 and then checks keep.
                    data.remove(i);
                    i--;
                }
            }
            if(oldBanner == null)
                oldBanner = new ArrayList<>();
                // Either way oldBanner ends up referring to the filtered list data itself.
                oldBanner = data;
                if (data.size() > 0) {
                    // Page index i maps straight into data, the same list that is handed to
                    // setPages below.
                    mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                        @Override
                        public void onPageClick(View view, int i) {
                            Log.e("ok","cmd = "+data.get(i).cmd);
                            if (!TextUtils.isEmpty(data.get(i).cmd)) {
                                if (data.get(i).cmd.contains("openUnit://webview")) {
                                    // Webview commands get the user's uniquecode appended directly
                                    // to the command string before running.
                                    Pdu.cmd.run(context, data.get(i).cmd + Pdu.dp.get("p.user.profile.uniquecode"));
                                } else
                                    Pdu.cmd.run(context, data.get(i).cmd);
                            }
                        }
                    });
                    // A single banner shows no indicator and skips the six-second page delay
                    // setting.
                    if (data.size() == 1) {
                        mMZBanner.setIndicatorVisible(false);
                    } else {
                        mMZBanner.setDelayedTime(6000);
                        mMZBanner.setIndicatorRes(R.drawable.banner_point_normal, R.drawable.banner_point_focus);
                        mMZBanner.setIndicatorVisible(true);
                    }
                    mMZBanner.setVisibility(View.VISIBLE);
                    mMZBanner.setPages(data, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                    // Pause then start restarts auto-scrolling on the new pages.
                    mMZBanner.pause();
                    mMZBanner.start();
                    return true;
                } else {
                    // Every banner was filtered out for this subject, so the row is hidden and the
                    // method returns false.
                    ViewHolderHelper.setRvVisibility(false, holder.itemView);
                    mMZBanner.pause();
                    mMZBanner.start();
                }
        }
        return false;
    }

    /**
     * True only when both lists have the same size and equal img strings at each position, in
     * order.
     */
    private static boolean compare(List<Banner> list1, List<Banner> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int idx = 0; idx < list1.size(); idx++) {
            if(!list1.get(idx).img.equals(list2.get(idx).img) ){
                return false;
            }
        }
        return true;
    }

    /**
     * Each page inflates item_banner and loads the banner's img into it with rounded corners.
     */
    private class BannerViewHolder implements MZViewHolder<Banner> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            ImageLoad.loadRound(context,mImageView,data.img);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner)
        MZBannerView banner;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Does nothing before getViewHolder has run, since no holder is kept yet.
     */
    public void start() {
        if(viewHolder != null && viewHolder.banner != null){
            viewHolder.banner.start();
        }
    }

    public void pause(){
        if(viewHolder != null && viewHolder.banner != null){
            viewHolder.banner.pause();
        }
    }
}
