package com.elvelin.framework.listener;

/**
 * Upload progress of a request body, in percent (0..100).
 */
public interface OnRequestProgressListener {
    void onRequestProgress(int progress);
}
