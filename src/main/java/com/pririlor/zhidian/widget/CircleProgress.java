/*
 * Draws two layers in onDraw: the full unfinished circle, then an arc for the finished share of
 * max. Each setter stores its value and calls invalidate, so the next draw picks it up. The stroke
 * is 3 dp wide with round caps.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pririlor.zhidian.utils.DisplayUtil;

/** A progress ring: the finished part of max drawn clockwise from the top over a faint full ring. */
public class CircleProgress extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * These are the defaults until setFinishedStrokeColor is called. unfinishedColor has no
     * setter, but it is protected, so subclasses can change it.
     */
    protected int finishedColor = 0xFF3F7CFF, unfinishedColor = 0xFFEEEEEE;
    private int max = 100, progress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 3));
    }

    public void setFinishedStrokeColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke width so the stroke's outer edge meets the view
        // bounds instead of being clipped.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(unfinishedColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        // When max or progress is zero or below, only the background ring is drawn, which also
        // keeps the division from running with a zero max.
        if (max <= 0 || progress <= 0) return;
        paint.setColor(finishedColor);
        // -90 degrees is twelve o'clock, and progress is capped at max. For example, 30 of 120
        // sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
    }
}
