// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel (not served here):
// collects the pick's settings and starts PictureSelectorActivity.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private boolean crop;
    private int aspectX;
    private int aspectY;
    private boolean compress;
    private int compressQuality = 80;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    /** The system's picker has its own preview. */
    public PictureSelectionModel isPreviewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressQuality(int quality) {
        this.compressQuality = quality;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    /** Starts the pick; the result comes back to onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        if (selector.activity == null) {
            return;
        }
        Intent intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MAX, selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_CROP, crop)
                .putExtra(PictureSelectorActivity.EXTRA_ASPECT_X, aspectX)
                .putExtra(PictureSelectorActivity.EXTRA_ASPECT_Y, aspectY)
                .putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress)
                .putExtra(PictureSelectorActivity.EXTRA_QUALITY, compressQuality);
        if (selector.fragment != null) {
            selector.fragment.startActivityForResult(intent, requestCode);
        } else {
            selector.activity.startActivityForResult(intent, requestCode);
        }
    }
}
