// Part of the RichText replacement: the size, in px, an image of the text is drawn at.
package com.zzhoujay.richtext;

public class ImageHolder {
    private int width, height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** fit_xy: the bitmap is stretched to the holder's size (the only way images are drawn here). */
    public enum ScaleType {
        fit_xy
    }
}
