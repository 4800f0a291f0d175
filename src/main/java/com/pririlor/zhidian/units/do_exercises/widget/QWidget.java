package com.pririlor.zhidian.units.do_exercises.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A part of a question page, declared in a layout. It inflates bindLayout() into itself; once
 * inflated (and the subclass's fields set) it runs initView, loadTheme, bindListener, doBusiness.
 * loadTheme runs again on every bind of the page.
 */
public abstract class QWidget extends FrameLayout {

    public QWidget(Context context) {
        super(context);
        View.inflate(context, bindLayout(), this);
    }

    public QWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, bindLayout(), this);
    }

    public abstract int bindLayout();

    public abstract void initView();

    public abstract void loadTheme();

    public abstract void bindListener();

    public abstract void doBusiness();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        loadTheme();
        bindListener();
        doBusiness();
    }
}
