/*
 * Builds an icon above a label and switches both between a normal and a focused look. build() must
 * run before setCheck, because setCheck reads icons and colours from the stored Build. Checking a
 * tab that sits in a ControlGroup tells the group, which then unchecks its other tabs.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * A tab of the main tab bar (ControlGroup): an icon over a label, each with a normal and a focused
 * look. Checking a tab unchecks the other tabs of its group.
 */
public class ControlTab extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    private Build build;

    public ControlTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        int size = DisplayUtil.dip2px(context, 24);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(11);
        addView(text);
    }

    /**
     * Applies the label and starts the tab in the unchecked look.
     */
    public ControlTab build(Build build) {
        this.build = build;
        text.setText(build.text);
        setCheck(false);
        return this;
    }

    public void setCheck(boolean check) {
        icon.setImageResource(check ? build.focusIcon : build.normalIcon);
        // Build holds colour resource ids, which Theme turns into colours each time the tab's
        // state changes.
        text.setTextColor(Theme.instance().color(check ? build.focusColor : build.normalColor));
        // Only checking cascades; the group calls setCheck(false) on the others, which does not
        // call back, so the cascade cannot loop.
        if (check && getParent() instanceof ControlGroup) ((ControlGroup) getParent()).onTabChecked(this);
    }

    /**
     * A chained builder; any field that is not set stays 0.
     */
    public static class Build {
        private int normalIcon, focusIcon, normalColor, focusColor;
        private String text;

        public Build setIcon(int normalRes, int focusRes) {
            normalIcon = normalRes;
            focusIcon = focusRes;
            return this;
        }

        public Build setTextColor(int normalColorRes, int focusColorRes) {
            normalColor = normalColorRes;
            focusColor = focusColorRes;
            return this;
        }

        public Build setText(String text) {
            this.text = text;
            return this;
        }
    }
}
