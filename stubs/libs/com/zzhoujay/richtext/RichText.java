// Replacement for RichText (com.zzhoujay.richtext), not served by a registry here: renders HTML into a TextView with
// android.text.Html; <img> sources load through Glide and appear once loaded, sized by size()/autoFix()/fix();
// unless clickable(false), a tap on an image reports all image URLs of the text and the tapped index.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;
import java.util.List;

public class RichText {
    private final String html;
    private boolean clickable = true, autoFix = true;
    private int width, height;
    private ImageFixCallback fix;
    private OnImageClickListener imageClick;

    private RichText(String html) {
        this.html = html;
    }

    /** Glide keeps its own cache; nothing to set up. */
    public static void initCacheDir(Context context) {
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    /** fit_xy is the only scale type, and the way images are always drawn. */
    public RichText scaleType(ImageHolder.ScaleType scaleType) {
        return this;
    }

    public RichText clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Size of every image in px; a value <= 0 (e.g. Integer.MIN_VALUE) keeps the image's own. */
    public RichText size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Sizes never come from the img tags here, so there is nothing to reset. */
    public RichText resetSize(boolean resetSize) {
        return this;
    }

    /** Shrinks images wider than the TextView to its width. */
    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichText fix(ImageFixCallback fix) {
        this.fix = fix;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        imageClick = listener;
        return this;
    }

    public void into(TextView textView) {
        List<String> urls = new ArrayList<>();
        Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, source -> {
            urls.add(source);
            return load(textView, source);
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        if (clickable && imageClick != null) {
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            for (int i = 0; i < images.length; i++) {
                int index = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        imageClick.imageClicked(urls, index);
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }

    /** An empty drawable that takes the image (and its size) when Glide has loaded it. */
    private Drawable load(TextView textView, String source) {
        LevelListDrawable drawable = new LevelListDrawable();
        Context context = textView.getContext().getApplicationContext();
        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                ImageHolder holder = new ImageHolder();
                holder.setWidth(width > 0 ? width : bitmap.getWidth());
                holder.setHeight(height > 0 ? height : bitmap.getHeight());
                int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (autoFix && max > 0 && holder.getWidth() > max) {
                    holder.setHeight(holder.getHeight() * max / holder.getWidth());
                    holder.setWidth(max);
                }
                if (fix != null) fix.onImageReady(holder, bitmap.getWidth(), bitmap.getHeight());
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setBounds(0, 0, holder.getWidth(), holder.getHeight());
                drawable.setLevel(1);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return drawable;
    }
}
