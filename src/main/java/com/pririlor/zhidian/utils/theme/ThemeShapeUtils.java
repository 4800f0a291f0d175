/*
 * Builds GradientDrawables and tint lists in code so shapes follow Theme's colours. Methods taking
 * a colorRes resolve it through Theme.instance().color at call time. The ...Drawable and ...1
 * variants take a ready colour int. Sizes go through DisplayUtil.dip2px. Each call returns a new
 * object, so a later theme sync reaches only views that rebuild theirs.
 */
package com.pririlor.zhidian.utils.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.DisplayUtil;

/** Themed shapes and colours built in code. Radii and strokes are in dp; colorRes goes through Theme. */
public class ThemeShapeUtils {

    /**
     * The resource is resolved through Theme first, so server overrides apply before the alpha is
     * set.
     */
    public static int getTranColor(int colorRes, float alpha) {
        return getTranColor1(Theme.instance().color(colorRes), alpha);
    }

    /** The colour with the given opacity, 0 to 1. */
    public static int getTranColor1(int color, float alpha) {
        // Alpha is rounded to a byte: 0.1 gives 26 (0x1A) and 0.5 gives 128 (0x80). The colour's
        // own alpha is discarded.
        return (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
    }

    public static Drawable getRoundDrawable(Context context, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is given in dp and converted to pixels.
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getRound(Context context, int radius, int colorRes) {
        return getRoundDrawable(context, radius, Theme.instance().color(colorRes));
    }

    /** Rounded on the right side only. */
    public static Drawable getRightRound(Context context, int radius, int colorRes) {
        float r = DisplayUtil.dip2px(context, radius);
        GradientDrawable drawable = new GradientDrawable();
        // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two right corners get r.
        drawable.setCornerRadii(new float[]{0, 0, r, r, r, r, 0, 0});
        drawable.setColor(Theme.instance().color(colorRes));
        return drawable;
    }

    public static Drawable getCircle(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Theme.instance().color(colorRes));
        return drawable;
    }

    public static Drawable getStrokeRound(Context context, int radius, int stroke, int colorRes) {
        return getStrokeRoundDrawable(context, radius, stroke, Theme.instance().color(colorRes));
    }

    /** An outline in the colour, not filled. */
    public static Drawable getStrokeRoundDrawable(Context context, int radius, int stroke, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        // There is no fill colour, so the inside stays transparent. The stroke width is converted
        // from dp too.
        drawable.setStroke(DisplayUtil.dip2px(context, stroke), color);
        return drawable;
    }

    /** A gradient through the colours from top to bottom. */
    public static Drawable getGradientRoundTD(Context context, int radius, int[] colors) {
        // The colours are used in array order, the first one at the top.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        return drawable;
    }

    /** A coupon card: a light fill of the coupon colour inside an outline of it. */
    public static Drawable getCouponBg(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dip2px(context, 10));
        // The fill is the coupon colour at 10% opacity (alpha 26), and the 1 dp border uses the
        // full colour.
        drawable.setColor(getTranColor1(color, 0.1f));
        drawable.setStroke(DisplayUtil.dip2px(context, 1), color);
        return drawable;
    }

    /** A feedback label: outlined in the accent when selected, grey otherwise. */
    public static Drawable getFeedBackLabel(Context context) {
        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(DisplayUtil.dip2px(context, 15));
        selected.setColor(getTranColor(R.color.primary, 0.1f));
        selected.setStroke(DisplayUtil.dip2px(context, 1), Theme.instance().color(R.color.primary));
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches. The empty set matches every state,
        // so the selected entry must be added before it.
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, getRound(context, 15, R.color.backgroundGray));
        return drawable;
    }

    /** The switch in the accent when on. */
    public static void setSwitchColor(SwitchCompat switchCompat) {
        // The checked set comes first for the same reason: the empty set matches every state, so
        // it must come last.
        int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{}};
        int primary = Theme.instance().color(R.color.primary);
        switchCompat.setThumbTintList(new ColorStateList(states,
                new int[]{primary, Theme.instance().color(R.color.white)}));
        // The checked track is the accent at half opacity (alpha 128). The unchecked track uses
        // the divider colour.
        switchCompat.setTrackTintList(new ColorStateList(states,
                new int[]{getTranColor1(primary, 0.5f), Theme.instance().color(R.color.divider)}));
    }

    public static void tintImage(ImageView imageView, int color) {
        // SRC_IN keeps the image's alpha and replaces its colours, which turns the icon one flat
        // colour.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
