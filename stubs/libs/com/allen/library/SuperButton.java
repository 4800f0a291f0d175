// Replacement for SuperButton of the SuperTextView library (com.allen.library), not served by a registry here: a
// button whose background is a rounded shape (or a normal/pressed/disabled selector of such shapes) built from XML
// attributes (stubs/res/values/attrs_superbutton.xml) or the fluent setters when setUseShape() is called.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Unlike the library's SuperButton, which also reads shape type, per-corner radii, dashed strokes,
 * size, gravity and gradient attributes, this stub only draws a rectangle with one corner radius,
 * a solid colour and a plain stroke, and it has only the (Context, AttributeSet) constructor.
 */
public class SuperButton extends AppCompatButton {
    private int solidColor, strokeColor, strokeWidth, normalColor, pressedColor, disableColor;
    private float cornersRadius;
    private boolean useSelector;

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperButton);
        cornersRadius = a.getDimension(R.styleable.SuperButton_sCornersRadius, 0);
        solidColor = a.getColor(R.styleable.SuperButton_sSolidColor, Color.TRANSPARENT);
        strokeColor = a.getColor(R.styleable.SuperButton_sStrokeColor, Color.TRANSPARENT);
        strokeWidth = a.getDimensionPixelSize(R.styleable.SuperButton_sStrokeWidth, 0);
        useSelector = a.getBoolean(R.styleable.SuperButton_sUseSelector, false);
        normalColor = a.getColor(R.styleable.SuperButton_sSelectorNormalColor, Color.TRANSPARENT);
        pressedColor = a.getColor(R.styleable.SuperButton_sSelectorPressedColor, Color.TRANSPARENT);
        disableColor = a.getColor(R.styleable.SuperButton_sSelectorDisableColor, Color.TRANSPARENT);
        boolean styled = a.getIndexCount() > 0;
        a.recycle();
        if (styled) setUseShape();
    }

    private int px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Stroke width in dp. */
    public SuperButton setShapeStrokeWidth(int dp) {
        strokeWidth = px(dp);
        return this;
    }

    /** Corner radius in dp. */
    public SuperButton setShapeCornersRadius(float dp) {
        cornersRadius = px(dp);
        return this;
    }

    public SuperButton setShapeSelectorNormalColor(int color) {
        normalColor = color;
        return this;
    }

    public SuperButton setShapeSelectorPressedColor(int color) {
        pressedColor = color;
        return this;
    }

    public SuperButton setShapeSelectorDisableColor(int color) {
        disableColor = color;
        return this;
    }

    public SuperButton setShapeUseSelector(boolean use) {
        useSelector = use;
        return this;
    }

    /** Builds the background from the values set so far. */
    public void setUseShape() {
        if (!useSelector) {
            setBackground(shape(solidColor));
            return;
        }
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{-android.R.attr.state_enabled}, shape(disableColor));
        selector.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
        selector.addState(new int[]{}, shape(normalColor));
        setBackground(selector);
    }

    private Drawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(cornersRadius);
        if (strokeWidth > 0) shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }
}
