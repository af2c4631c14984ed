/*
 * Callback that reports a loading state as true or false.
 */
package com.elvelin.framework.http.img;

public interface OnLoadingListener {
    void onLoading(boolean isLoading);
}
