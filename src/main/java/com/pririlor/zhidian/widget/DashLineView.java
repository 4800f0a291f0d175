/*
 * Draws a 1dp stroke with 3dp dashes and 3dp gaps along the centre line of the view's longer side.
 * It starts light grey until setDashColor changes it.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pririlor.zhidian.utils.DisplayUtil;

/** A dashed line through the middle of the view, along its longer side. */
public class DashLineView extends View {
    /**
     * Protected so subclasses can draw with, or change, the same dashed paint.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dash = DisplayUtil.dip2px(context, 3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        paint.setColor(0xFFDDDDDD);
    }

    public void setDashColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // A taller view gets a vertical line at x = w/2; a square or wider view gets a horizontal
        // line at y = h/2.
        if (h > w) canvas.drawLine(w / 2, 0, w / 2, h, paint);
        else canvas.drawLine(0, h / 2, w, h / 2, paint);
    }
}
