/*
 * Presenter contract with paired subscribe and unsubscribe calls.
 */
package com.elvelin.framework.base;

public interface  BasePresenter {
    void subscribe();
    void unsubscribe();
}
