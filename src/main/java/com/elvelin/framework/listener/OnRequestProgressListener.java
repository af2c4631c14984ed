package com.elvelin.framework.listener;

/** Upload progress of a request body. */
public interface OnRequestProgressListener {

    void onRequestProgress(int progress);
}
