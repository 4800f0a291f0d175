// Part of the RichText replacement: sizes a loaded image (natural size given) by setting the holder's width/height.
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public interface ImageFixCallback {
    void onImageReady(ImageHolder holder, int width, int height);
}
