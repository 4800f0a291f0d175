// Stand-in for the Umeng share SDK (com.umeng.socialize), a vendor service not rebuilt: a picture to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
