package com.elvelin.framework.listener;

/** Download progress of a response body. */
public interface OnResponseProgressListener {

    void update(long bytesRead, long contentLength, boolean done);
}
