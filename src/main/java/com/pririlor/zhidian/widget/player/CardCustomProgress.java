/*
 * CircleProgress with an 8 dp ring stroke and setters for the finished and unfinished colours.
 */
package com.pririlor.zhidian.widget.player;

import android.content.Context;
import android.util.AttributeSet;

import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.widget.CircleProgress;

/** The percent ring of a result card: a thick CircleProgress out of 100. */
public class CardCustomProgress extends CircleProgress {

    public CardCustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 8));
    }

    public void setProgressColor(int color) {
        setFinishedStrokeColor(color);
    }

    public void setMaxColor(int color) {
        // The inherited unfinishedColor field is written directly, so invalidate is needed to
        // redraw with the new colour.
        unfinishedColor = color;
        invalidate();
    }
}
