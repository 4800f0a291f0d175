// Stand-in for wildma PictureSelector (com.wildma.pictureselector), whose pick-and-crop screens are not rebuilt:
// selecting opens nothing, so no result comes back.
package com.wildma.pictureselector;

import android.util.Log;

import androidx.fragment.app.Fragment;

public class PictureSelector {
    public static PictureSelector create(Fragment fragment, int requestCode) {
        return new PictureSelector();
    }

    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Log.w("PictureSelector", "picture picking is not available");
    }
}
