package com.pririlor.zhidian.utils;

import android.view.View;
import android.view.ViewGroup;

/** Shows or hides a RecyclerView row; a hidden row takes no space. */
public class ViewHolderHelper {

    public static void setRvVisibility(boolean visible, View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = visible ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
        params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        itemView.setLayoutParams(params);
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
