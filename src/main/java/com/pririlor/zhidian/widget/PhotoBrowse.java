/*
 * Holds a context, a start position and a list of images. show() opens a popup whose ViewPager
 * makes one black ImageView per image and loads it with Glide. A TextView shows the 1-based
 * position over the total, set once at creation and again on each page change. A tap on any image
 * dismisses the popup.
 */
package com.pririlor.zhidian.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.pririlor.zhidian.R;

import java.util.Collections;
import java.util.List;

/**
 * A full-screen image viewer: the images (URLs or files) on black, swiped through from the given
 * position, with "n/total" below; a tap closes it.
 */
public class PhotoBrowse {
    private final Context context;
    private final int position;
    /**
     * Items are handed straight to Glide's load, so each one can be anything Glide accepts, such
     * as a URL string or a File.
     */
    private final List<?> urls;

    private PhotoBrowse(Context context, int position, List<?> urls) {
        this.context = context;
        this.position = position;
        this.urls = urls;
    }

    /** grid and imageViewId locate the tapped thumbnail; the viewer opens without zooming from it. */
    public static PhotoBrowse getInstance(Activity activity, View grid, int imageViewId, int position, List<?> urls) {
        return new PhotoBrowse(activity, position, urls);
    }

    public static PhotoBrowse showSingle(Context context, String url) {
        // A one-image list opened at position 0, so the counter reads "1/1".
        return new PhotoBrowse(context, 0, Collections.singletonList(url));
    }

    public void show() {
        new XPopup.Builder(context).asCustom(new Viewer(context)).show();
    }

    /**
     * An inner class, so the popup reads the outer instance's images and start position.
     */
    private class Viewer extends BasePopupView {
        Viewer(Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.popup_photo_browse;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            ViewPager pager = findViewById(R.id.photo_pager);
            TextView index = findViewById(R.id.photo_index);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Each page's key object is its ImageView itself, as returned by
                    // instantiateItem.
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int i) {
                    // Pages are created fresh each time and removed in destroyItem once the pager
                    // no longer keeps them; no views are reused.
                    ImageView image = new ImageView(container.getContext());
                    image.setBackgroundColor(Color.BLACK);
                    image.setOnClickListener(v -> dismiss());
                    container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Glide.with(image) ties the load to the view, and fitCenter shows the whole
                    // image within the screen.
                    Glide.with(image).load(urls.get(i)).fitCenter().into(image);
                    return image;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // The counter is 1-based; page index 2 of 5 reads "3/5".
                    index.setText((i + 1) + "/" + urls.size());
                }
            });
            pager.setCurrentItem(position, false);
            // Set directly because setCurrentItem(0) on a fresh pager does not fire
            // onPageSelected, so the counter would stay blank; position must be within the list.
            index.setText((position + 1) + "/" + urls.size());
        }
    }
}
