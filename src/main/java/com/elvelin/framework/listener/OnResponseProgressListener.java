package com.elvelin.framework.listener;

/**
 * Download progress of a response body: bytes read so far, the body's length (-1 when unknown),
 * and whether the body has been read to its end.
 */
public interface OnResponseProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
