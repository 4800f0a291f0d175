/*
 * Keeps a horizontal row of equal-width ControlTabs in step with an optional ViewPager. A tab
 * click checks the tab, moves the pager without animation and notifies the listener. A swipe in
 * the pager checks the matching tab through the page-change callback. Checking goes through
 * ControlTab.setCheck, which calls back onTabChecked to uncheck every other tab.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * The main page's tab bar: a row of ControlTabs kept in step with a ViewPager. Tapping a tab
 * checks it, shows its page and reports it to the OnTabSelectListener.
 */
public class ControlGroup extends LinearLayout {
    private ViewPager viewPager;
    private OnTabSelectListener listener;

    public ControlGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void clear() {
        removeAllViews();
    }

    public void addTab(ControlTab tab) {
        // The index is fixed when the tab is added, so tabs must be added in page order; after
        // clear() the next tab added gets index 0 again.
        int index = getChildCount();
        tab.setOnClickListener(v -> {
            tab.setCheck(true);
            if (viewPager != null) viewPager.setCurrentItem(index, false);
            if (listener != null) listener.onTabSelect(tab, index);
        });
        // Width 0 with weight 1 gives every tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public ControlTab getTab(int index) {
        return (ControlTab) getChildAt(index);
    }

    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Expects a tab at every page position, since getTab casts whatever child is at
                // that index.
                getTab(position).setCheck(true);
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Called from ControlTab.setCheck(true) and skips the tab that was just checked.
     */
    void onTabChecked(ControlTab checked) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab != checked) ((ControlTab) tab).setCheck(false);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelect(ControlTab tab, int index);
    }
}
