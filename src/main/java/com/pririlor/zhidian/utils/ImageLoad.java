package com.pririlor.zhidian.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/** Image loading through Glide: plain, circular, with rounded corners, or with a listener. */
public class ImageLoad {

    /** src is a URL or a File. */
    public static void load(Context context, ImageView view, Object src) {
        Glide.with(context).load(src).into(view);
    }

    public static void loadCircle(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /** Cropped to the view with 5 dp corners. */
    public static void loadRound(Context context, ImageView view, String url) {
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(context, 5))).into(view);
    }

    /** Loads the image itself (no thumbnail or placeholder) and reports it to the listener. */
    @SuppressWarnings("unchecked")
    public static void loadNoThumb(Context context, ImageView view, String url, RequestListener listener) {
        Glide.with(context).load(url).listener(listener).into(view);
    }
}
