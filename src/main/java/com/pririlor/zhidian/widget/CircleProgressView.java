/*
 * Draws a percentage ring, with all sizes given in dp and converted to pixels on every draw. Each
 * setter stores a value and calls invalidate(), so the next onDraw picks it up. onDraw first fits
 * one oval inside the view for both strokes, then draws the faint full track. If progress is above
 * zero it then draws the shadowed arc and the dot, and the Paint's style, colour, alpha and shadow
 * are reset before each use.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pririlor.zhidian.utils.DisplayUtil;

/**
 * A percent ring (0-100): a thin full ring, over it the progress arc from the top with a soft
 * shadow, and a dot at the arc's end. Widths and the dot's diameter are in dp.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int firstProgressColor = 0xFF3F7CFF, dotColor = Color.WHITE, firstProgress;
    private float firstProgressWidth = 10, shadowWidth, maxProgressWidth = 4, dotDiameter;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hardware acceleration draws setShadowLayer on shapes other than text only from API 28,
        // so a software layer keeps the arc's shadow on earlier versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setFirstProgressColor(int color) {
        firstProgressColor = color;
        invalidate();
    }

    public void setFirstProgressWidth(float dp) {
        firstProgressWidth = dp;
        invalidate();
    }

    public void setShadowWidth(float dp) {
        shadowWidth = dp;
        invalidate();
    }

    public void setMaxProgressWidth(float dp) {
        maxProgressWidth = dp;
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setDotDiameter(float dp) {
        dotDiameter = dp;
        invalidate();
    }

    public void setFirstProgress(int progress) {
        firstProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset is half the arc stroke plus the shadow radius, so the stroke and its blur stay
        // inside the view; with the defaults (10dp width, 0 shadow) the oval is inset 5dp on every
        // side.
        float width = px(firstProgressWidth), inset = width / 2 + px(shadowWidth);
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(px(maxProgressWidth));
        paint.setColor(firstProgressColor);
        // setAlpha must come after setColor, because setColor replaces the alpha; the track ends
        // up as the progress colour at 40/255 opacity.
        paint.setAlpha(40);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (firstProgress <= 0) return;
        // Values above 100 are clamped; for example 25 gives a sweep of 360 * 25 / 100 = 90
        // degrees.
        float sweep = 360f * Math.min(firstProgress, 100) / 100;
        paint.setStrokeWidth(width);
        // Setting the colour again restores full opacity after the 40 alpha used for the track.
        paint.setColor(firstProgressColor);
        paint.setShadowLayer(px(shadowWidth), 0, 0, firstProgressColor);
        canvas.drawArc(oval, -90, sweep, false, paint);
        // The shadow is cleared so the dot, and the next frame's track, are drawn without it.
        paint.clearShadowLayer();
        // A start angle of -90 is the top and the sweep runs clockwise, so the end is at sweep -
        // 90 degrees; for a sweep of 90 this is 0 radians, which puts the dot at the oval's
        // rightmost point.
        double end = Math.toRadians(sweep - 90);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
        canvas.drawCircle(oval.centerX() + (float) (oval.width() / 2 * Math.cos(end)),
                oval.centerY() + (float) (oval.height() / 2 * Math.sin(end)), px(dotDiameter) / 2, paint);
    }

    private float px(float dp) {
        return DisplayUtil.dip2px(getContext(), dp);
    }
}
