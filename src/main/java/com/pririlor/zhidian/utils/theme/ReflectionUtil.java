package com.pririlor.zhidian.utils.theme;

import android.content.Context;

import com.pririlor.zhidian.R;

/** Resource ids looked up by name. */
public class ReflectionUtil {

    /** The id of R.drawable.&lt;name&gt;, or 0 when there is none. */
    public static int getDrawableByName(Context context, String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
