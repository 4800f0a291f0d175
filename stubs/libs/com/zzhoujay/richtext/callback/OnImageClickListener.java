// Part of the RichText replacement (see RichText): a tap on an image of the text, with all image URLs of the text.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
