/*
 * Lets the pager respond to the user's swipes only while the scroll flag is true. setCurrentItem
 * from code works either way.
 */
package com.pririlor.zhidian.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that the user can swipe only after setScroll(true); pages change from code either way. */
public class NoScrollViewPager extends ViewPager {
    /**
     * Starts out false, so swiping is off until setScroll(true) is called.
     */
    private boolean scroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, the pager's handler is skipped and the event is reported as not
        // consumed.
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the page's own child views.
        return scroll && super.onInterceptTouchEvent(ev);
    }
}
