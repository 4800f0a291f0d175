// Replacement for MZBannerView (com.zhouwei.mzbanner), not served by a registry here: a looping ViewPager of banner
// pages made by the holders, with dot indicators, autoplay between start() and pause(), and page taps reported.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page fills the whole width with no neighbouring pages peeking in or scaled. This differs
 * from the library's MZBannerView, which does both in its default MZ mode.
 */
public class MZBannerView<T> extends RelativeLayout {
    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> pages = new ArrayList<>();
    private BannerPageClickListener clickListener;
    private int delay = 3000, normalDot, selectedDot;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Autoplay keeps advancing while the user drags or holds a page. The library's
            // MZBannerView pauses on touch and resumes on release.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            handler.postDelayed(this, delay);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position % pages.size());
            }
        });
    }

    public void setPages(List<T> pages, MZHolderCreator creator) {
        this.pages = pages;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size() > 1 ? pages.size() * 1000 : pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int index = position % pages.size();
                MZViewHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), index, pages.get(index));
                view.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onPageClick(v, index);
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Start in the middle so the banner loops both ways.
        pager.setCurrentItem(pages.size() > 1 ? pages.size() * 500 : 0, false);
        buildDots();
    }

    private void buildDots() {
        indicator.removeAllViews();
        // No dots appear until setIndicatorRes supplies drawables, while the library's
        // MZBannerView starts with its own default indicator drawables.
        if (normalDot == 0) return;
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            indicator.addView(dot, params);
        }
        if (!pages.isEmpty()) showDot(pager.getCurrentItem() % pages.size());
    }

    private void showDot(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == index ? selectedDot : normalDot);
        }
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorRes(int normal, int selected) {
        normalDot = normal;
        selectedDot = selected;
        buildDots();
    }

    public void setDelayedTime(int delay) {
        this.delay = delay;
    }

    public void start() {
        handler.removeCallbacks(next);
        if (pages.size() > 1) handler.postDelayed(next, delay);
    }

    public void pause() {
        handler.removeCallbacks(next);
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
