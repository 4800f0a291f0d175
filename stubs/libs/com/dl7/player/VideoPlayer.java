// Stand-in for the dl7 player's full-screen screen (com.dl7.player), not rebuilt here: hands the video URL to
// whatever video viewer the device has, if any.
package com.dl7.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VideoPlayer {
    public static void play(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
    }
}
