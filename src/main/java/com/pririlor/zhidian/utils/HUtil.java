package com.pririlor.zhidian.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

/** Small helpers for input fields. */
public class HUtil {

    /** The view's text, trimmed; never null. */
    public static String ValueOf(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString().trim();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean hasMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** An amount: digits with at most two decimals, e.g. "12" or "12.50". */
    public static boolean isNumber(String text) {
        return text != null && text.matches("\\d+(\\.\\d{1,2})?");
    }

    /** Lets the field take only a decimal amount with at most two decimals. */
    public static void setLimitInputDecimal(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
        }});
    }
}
