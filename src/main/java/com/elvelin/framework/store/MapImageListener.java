package com.elvelin.framework.store;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.image.ImageInfo;

import com.facebook.drawee.controller.BaseControllerListener;

class MapImageListener extends BaseControllerListener<ImageInfo> {

    private final MainPageResponseListener listener;

    public MapImageListener(MainPageResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        if (imageInfo == null) {
            return;
        }
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        listener.fitMapHeight(listener.activity.map, width, height);
    }
}
