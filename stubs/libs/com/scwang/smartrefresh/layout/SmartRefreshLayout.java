// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by a registry here: pulling
// the content down past the header refreshes, pulling it up past the footer (or scrolling to its end) loads more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshInitializer defaultInitializer;
    private static DefaultRefreshHeaderCreator defaultHeaderCreator;
    private static DefaultRefreshFooterCreator defaultFooterCreator;

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private int state = IDLE;
    private boolean enableRefresh = true, enableLoadMore, pureScroll, loadMoreWhenNotFull = true,
            autoLoadMore = true, headerTranslation = true, noMoreData, dragging, pullingDown;
    private int reboundDuration = 300;
    private float headerHeight = 100, footerHeight = 60, dragRate = 0.5f; // heights in dp
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View header, footer;
    private float offset, startY; // offset > 0: header pulled in, < 0: footer pulled in
    private ValueAnimator animator;
    private final int touchSlop;

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        defaultInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        defaultHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        defaultFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (defaultInitializer != null) defaultInitializer.initialize(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When no header creator is set, no header is added here, and likewise no footer below.
        // The library instead falls back to a built-in default header and footer. Here a pull
        // still moves the content but shows nothing above or below it.
        if (defaultHeaderCreator != null) {
            header = defaultHeaderCreator.createRefreshHeader(getContext(), this).getView();
            addView(header);
        }
        if (defaultFooterCreator != null) {
            footer = defaultFooterCreator.createRefreshFooter(getContext(), this).getView();
            addView(footer);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The listener stays on the scrolling view even if LoadSir later wraps it.
        if (child != header && child != footer) child.setOnScrollChangeListener((v, x, y, ox, oy) -> autoLoadMore());
    }

    /** The content: the child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (canScroll(group.getChildAt(i), direction)) return true;
        }
        return false;
    }

    private int px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) continue;
            measureChild(child, widthSpec, heightSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightSpec));
        int exactWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        if (header != null) header.measure(exactWidth, MeasureSpec.makeMeasureSpec(px(headerHeight), MeasureSpec.EXACTLY));
        if (footer != null) footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(px(footerHeight), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) child.layout(0, -child.getMeasuredHeight(), width, 0);
            else if (child == footer) child.layout(0, height, width, height + child.getMeasuredHeight());
            else child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
        }
    }

    private boolean refreshAllowed() {
        return pureScroll || enableRefresh && refreshListener != null;
    }

    private boolean loadMoreAllowed() {
        return pureScroll || enableLoadMore && !noMoreData && loadMoreListener != null
                && (loadMoreWhenNotFull || canScroll(content(), -1));
    }

    private void autoLoadMore() {
        if (!pureScroll && autoLoadMore && state == IDLE && !dragging && loadMoreAllowed() && !canScroll(content(), 1)) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        state = LOADING;
        animateTo(-px(footerHeight));
        loadMoreListener.onLoadMore(this);
    }

    /** Follows a vertical drag that the content cannot scroll any further; returns whether it is being dragged. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - startY;
                if (!dragging && state == IDLE && Math.abs(dy) > touchSlop) {
                    dragging = dy > 0 ? refreshAllowed() && !canScroll(content(), -1)
                            : loadMoreAllowed() && !canScroll(content(), 1);
                    pullingDown = dy > 0;
                    startY = event.getY();
                    if (dragging && animator != null) animator.cancel();
                }
                if (dragging) {
                    // The offset follows the finger linearly at dragRate with no upper bound,
                    // whereas the library damps the pull so that it slows the further it goes.
                    float pulled = (event.getY() - startY) * dragRate;
                    move(pullingDown ? Math.max(0, pulled) : Math.min(0, pulled));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private void release() {
        if (!pureScroll && offset >= px(headerHeight)) {
            state = REFRESHING;
            animateTo(px(headerHeight));
            refreshListener.onRefresh(this);
        } else if (!pureScroll && offset <= -px(footerHeight)) {
            startLoadMore();
        } else {
            animateTo(0);
        }
    }

    private void move(float value) {
        offset = value;
        if (header != null) header.setTranslationY(value);
        if (footer != null) footer.setTranslationY(value);
        View content = content();
        if (content != null) content.setTranslationY(value > 0 && !headerTranslation ? 0 : value);
    }

    private void animateTo(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target).setDuration(reboundDuration);
        animator.addUpdateListener(a -> move((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    public RefreshLayout finishRefresh() {
        noMoreData = false;
        if (state == REFRESHING) {
            state = IDLE;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        pureScroll = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        headerTranslation = enabled;
        return this;
    }

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        headerHeight = dp;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footerHeight = dp;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }
}
