/*
 * Shows short toast messages through one shared Toast, reusing it so each new title replaces the
 * text on screen.
 */
package com.pririlor.zhidian.pdu.widget;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.pririlor.zhidian.App;

public class Alert {

    private static Toast toast;

    public static void open(String title) {
        open(title, "");
    }

    @SuppressLint("ShowToast")
    public static void open(String title, String text) {
        // The Toast is built on the first call from the application context.
        if (toast == null) {
            toast = Toast.makeText(App.Companion.getContext(), title, Toast.LENGTH_SHORT);
        } else {
            toast.setText(title);
        }
        toast.show();
    }

}
