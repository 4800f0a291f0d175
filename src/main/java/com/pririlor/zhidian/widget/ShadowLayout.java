/*
 * Draws a white rounded rectangle with a blurred shadow under the children. The padding is set to
 * the blur size, so the children and the rectangle sit inside the area the shadow needs.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pririlor.zhidian.utils.DisplayUtil;

/** A FrameLayout that draws a soft rounded shadow around its content, inside its own padding. */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int blur, radius;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this is turned off, so without it the card and shadow
        // would never be drawn.
        setWillNotDraw(false);
        // Needed for setShadowLayer on a rectangle under hardware acceleration before API 28.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        blur = DisplayUtil.dip2px(context, 6);
        radius = DisplayUtil.dip2px(context, 10);
        // Replaces any padding from XML with the blur size on all sides.
        setPadding(blur, blur, blur, blur);
        paint.setColor(Color.WHITE);
        setShadowColor(0x1A000000);
    }

    public void setShadowColor(int color) {
        // The shadow is offset downward by a third of the blur; with a 6dp blur that is 2dp.
        paint.setShadowLayer(blur, 0, blur / 3f, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle lies exactly inside the padding, with corners of 10dp radius.
        canvas.drawRoundRect(blur, blur, getWidth() - blur, getHeight() - blur, radius, radius, paint);
    }
}
