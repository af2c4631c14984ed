/*
 * View contract typed by its presenter, with loading indicators that take string resource ids and
 * a message display.
 */
package com.elvelin.framework.base;

import androidx.annotation.StringRes;

public interface BaseView<T> {

    T getPresenter();
    void setPresenter(T presenter);


    void showLoading(@StringRes int message);
    void stopLoading(@StringRes int message);

    void showMsg(String message);
}
