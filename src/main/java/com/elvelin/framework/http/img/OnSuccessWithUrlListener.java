/*
 * Callback that receives an image url string on success.
 */
package com.elvelin.framework.http.img;

public interface OnSuccessWithUrlListener {
    void onSuccess(String imgUrl);
}
