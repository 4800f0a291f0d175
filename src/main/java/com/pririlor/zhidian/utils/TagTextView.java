/*
 * Builds the text as a run of tag spans followed by the content. Each tag string gets its own
 * TagSpan, which replaces the tag's characters. getSize reserves the tag's width, and draw paints
 * a rounded primary-colour box with the tag text inside. Both measure with a copy of the line's
 * paint at three-quarters of its size.
 */
package com.pririlor.zhidian.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.theme.Theme;

import java.util.List;

/** A TextView whose text starts with small round tags (white on the primary colour), e.g. "默认". */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentAndTag(String content, List<String> tags) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                // A new span per tag covers exactly that tag's characters, so adjacent tags are
                // drawn as separate boxes.
                text.append(tag, new TagSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text.append(content));
    }

    private class TagSpan extends ReplacementSpan {
        /**
         * This is 4 dp in pixels, computed once when each span is created.
         */
        private final float pad = DisplayUtil.dip2px(getContext(), 4);

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The reserved width is the text plus three pads: two inside the box and one left as a
            // gap after it. With 20 px of text and an 8 px pad, the box is 36 px and the span
            // takes 44 px.
            return (int) (tagPaint(paint).measureText(text, start, end) + pad * 3);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint tag = tagPaint(paint);
            float width = tag.measureText(text, start, end) + pad * 2;
            tag.setColor(Theme.instance().color(R.color.primary));
            // The box is inset half a pad from the line's top and bottom, and its corner radius is
            // one pad.
            canvas.drawRoundRect(new RectF(x, top + pad / 2, x + width, bottom - pad / 2), pad, pad, tag);
            tag.setColor(Color.WHITE);
            // This baseline centres the smaller text between top and bottom. Ascent is negative,
            // so subtracting ascent and descent moves the text to the middle.
            canvas.drawText(text, start, end, x + pad, (top + bottom - tag.ascent() - tag.descent()) / 2, tag);
        }

        private Paint tagPaint(Paint paint) {
            Paint tag = new Paint(paint);
            // A copy is used, so the size and colour changes never touch the TextView's own paint.
            tag.setTextSize(paint.getTextSize() * 0.75f);
            return tag;
        }
    }
}
