package app.media.picker;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * The file to use for a picked image: the compressed copy when there is one, else the cropped
 * one, else the picked file itself.
 */
public class LocalMediaPathUtils {
    public static String getPath(LocalMedia media) {
        if (media == null) return null;
        if (media.isCompressed()) return media.getCompressPath();
        if (media.isCut()) return media.getCutPath();
        return media.getPath();
    }
}
