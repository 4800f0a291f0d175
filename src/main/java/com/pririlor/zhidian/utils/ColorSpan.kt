package com.pririlor.zhidian.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** The text with range.first (inclusive) to range.last (exclusive) in the given colour. */
fun String.toColorSpan(range: IntRange, color: Int): CharSequence =
    SpannableString(this).apply {
        setSpan(ForegroundColorSpan(color), range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
