/*
 * Typed callback with result, error, start and end notifications.
 */
package com.elvelin.framework.base;

public interface ICallback<T> {
    void onCall(T data);

    void onError(Throwable t);

    void onStart();

    void onEnd();
}
