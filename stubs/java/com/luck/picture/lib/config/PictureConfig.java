// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureConfig (not served here).
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Selection modes. */
    public static final int MULTIPLE = 2;
    public static final int SINGLE = 1;
    /** The request code the app uses for a pick. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
