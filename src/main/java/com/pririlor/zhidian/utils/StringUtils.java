package com.pririlor.zhidian.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formatting of times, numbers and coloured text. */
public class StringUtils {

    /** A time in milliseconds as text in the given pattern, e.g. "yyyy-MM-dd". */
    public static String conversionTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** A date text in the given pattern as milliseconds; 0 when it does not parse. */
    public static long conversionTime(String time, String pattern) {
        if (time == null) return 0;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A number with two decimals, e.g. 12.5 -> "12.50". */
    public static String double2String(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String double2String(String pattern, float value) {
        return new DecimalFormat(pattern).format(value);
    }

    /** A duration in milliseconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String generateTime(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The text with the characters from start (inclusive) to end (exclusive) in the given colour. */
    public static CharSequence changeColor(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
