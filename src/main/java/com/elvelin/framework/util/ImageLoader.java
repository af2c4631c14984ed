/*
 * Loads images from a URL into ImageView instances through Picasso, using one resource both as the
 * placeholder while loading and as the image shown on failure. loadWithCallback also reports the
 * outcome to a listener. A single lazily created instance serves all callers.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

public class ImageLoader {

    public interface OnLoaderListener {
        void onSuccess();
        void onError();
    }
    public static volatile ImageLoader instance;

    public static ImageLoader getInstance() {
        // Double-checked locking: the volatile field makes the instance written inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 基本Loader
     */
    public void load(Context context, String url, ImageView imageView, int placeHolder) {
        this.loadInto(context, url, imageView, placeHolder);
    }

    /**
     * 带回调Loader
     */
    public void loadWithListener(Context context, String url, ImageView imageView, int placeHolder, OnLoaderListener listener) {
        this.loadWithCallback(context, url, imageView, placeHolder, listener);
    }

    public final void loadInto(Context context, String url, ImageView imageView, int placeHolder) {
        RequestCreator request = Picasso.with(context).load(url);
        request.placeholder(placeHolder);
        // Because the placeholder also serves as the error image, a failed load looks the same as
        // one still in progress.
        request.error(placeHolder);
        request.into(imageView);
    }

    public final void loadWithCallback(Context context, String url, ImageView imageView, int placeHolder, final OnLoaderListener listener) {
        RequestCreator request = Picasso.with(context).load(url);
        request.placeholder(placeHolder);
        request.error(placeHolder);
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // listener must be non-null, as both outcomes call it without a check.
                listener.onSuccess();
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }
}
