// Replacement for LabelsView (com.donkingliang.labels), not served by a registry here: a wrapping flow of text
// labels, one per item; taps are reported, and with app:selectType (stubs/res/values/attrs_labelsview.xml) SINGLE or
// MULTI they also select labels.
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only app:selectType is read from the attributes. The public LabelsView also takes text color,
 * text size, background, padding and word and line margins from XML. Here the gap between labels
 * and between rows is fixed at 8dp, and label padding at 10dp by 4dp. px rounds, so 8dp at density
 * 2.75 gives 8 × 2.75 + 0.5 = 22.5, truncated to 22px. Any select type other than NONE and SINGLE
 * acts as MULTI here, with no limit on how many labels are selected.
 */
public class LabelsView extends ViewGroup {
    private static final int NONE = 0, SINGLE = 1;
    private final int selectType;
    private final int gap;
    private final List<Object> data = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private ColorStateList textColor;
    private Drawable labelBackground;
    private OnLabelClickListener clickListener;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelsView);
        selectType = a.getInt(R.styleable.LabelsView_selectType, NONE);
        a.recycle();
        gap = px(8);
    }

    private int px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        data.clear();
        selected.clear();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(px(10), px(4), px(10), px(4));
            if (textColor != null) label.setTextColor(textColor);
            if (labelBackground != null) label.setBackground(copy(labelBackground));
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            int position = i;
            label.setOnClickListener(v -> onLabelTap(label, position));
            data.add(labels.get(i));
            addView(label);
        }
    }

    private static Drawable copy(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    private void onLabelTap(TextView label, int position) {
        if (selectType != NONE) {
            boolean wasSelected = selected.contains(position);
            if (selectType == SINGLE) clearSelection();
            setSelected(position, !wasSelected);
        }
        if (clickListener != null) clickListener.onLabelClick(label, data.get(position), position);
    }

    private void clearSelection() {
        for (Integer position : new ArrayList<>(selected)) setSelected(position, false);
    }

    private void setSelected(int position, boolean select) {
        selected.remove(Integer.valueOf(position));
        if (select) selected.add(position);
        getChildAt(position).setSelected(select);
    }

    public void setLabelTextColor(int color) {
        setLabelTextColor(ColorStateList.valueOf(color));
    }

    public void setLabelTextColor(ColorStateList colors) {
        textColor = colors;
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextColor(colors);
    }

    public void setLabelBackgroundDrawable(Drawable drawable) {
        labelBackground = drawable;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setBackground(copy(drawable));
    }

    /** Selects these positions (the first only for SINGLE); ignored when labels are not selectable. */
    public void setSelects(int... positions) {
        if (selectType == NONE) return;
        clearSelection();
        for (int position : positions) {
            if (position < 0 || position >= getChildCount()) continue;
            setSelected(position, true);
            if (selectType == SINGLE) break;
        }
    }

    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selected);
    }

    public List<Object> getSelectLabelDatas() {
        List<Object> result = new ArrayList<>();
        for (Integer position : selected) result.add(data.get(position));
        return result;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    /** Lays the labels out in rows no wider than maxWidth; returns the used {width, height}. */
    private int[] flow(int maxWidth, boolean place) {
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            if (place) child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            width = Math.max(width, x + w);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
        return new int[]{width, y + lineHeight};
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(unspecified, unspecified);
        int maxWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int[] size = flow(maxWidth, false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
