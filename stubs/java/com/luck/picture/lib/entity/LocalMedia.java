// Stand-in for PictureSelector 2.x's com.luck.picture.lib.entity.LocalMedia (not served here).
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked image. path is a local copy of what the system's picker returned; cutPath and
 * compressPath are set when cropping or compression was asked for.
 */
public class LocalMedia implements Serializable {
    private final String path;
    private final String cutPath;
    private final String compressPath;

    public LocalMedia(String path, String cutPath, String compressPath) {
        this.path = path;
        this.cutPath = cutPath;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return cutPath != null;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
