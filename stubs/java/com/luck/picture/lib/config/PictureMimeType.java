// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureMimeType (not served here).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Pick images only. */
    public static int ofImage() {
        return 1;
    }
}
