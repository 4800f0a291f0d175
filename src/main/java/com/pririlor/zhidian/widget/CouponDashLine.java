package com.pririlor.zhidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The cut line of a coupon: a dashed line in the divider colour with a half-round notch at each
 * end in the colour behind the coupon.
 */
public class CouponDashLine extends DashLineView {
    private final Paint notch = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CouponDashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTheme(int activeColor, int dividerColor) {
        notch.setColor(activeColor);
        setDashColor(dividerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
        if (h > w) {
            canvas.drawCircle(w / 2, 0, r, notch);
            canvas.drawCircle(w / 2, h, r, notch);
        } else {
            canvas.drawCircle(0, h / 2, r, notch);
            canvas.drawCircle(w, h / 2, r, notch);
        }
    }
}
