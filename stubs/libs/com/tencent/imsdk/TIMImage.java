// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): an uploaded picture.
package com.tencent.imsdk;

public class TIMImage {
    private String url;

    public String getUrl() {
        return url;
    }
}
