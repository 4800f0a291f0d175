// Stand-in for the dl7 player's notch helper (com.dl7.player.notchtools): full screen without the status bar.
package com.dl7.player.notchtools;

import android.app.Activity;
import android.view.WindowManager;

public class NotchTools {
    private static final NotchTools INSTANCE = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return INSTANCE;
    }

    public void fullScreenDontUseStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
