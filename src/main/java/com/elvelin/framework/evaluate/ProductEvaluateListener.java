/*
 * Callback that the spec dialog's host activity implements to receive the good id and the chosen
 * product id.
 */
package com.elvelin.framework.evaluate;

public interface ProductEvaluateListener {

    void onProductEvaluate(String goodsId, String productId);
}
