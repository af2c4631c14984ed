/*
 * Callback that receives the coupon entity the user selected.
 */
package com.elvelin.framework.cashier.v2.listener;

import com.elvelin.framework.cashier.v2.response.entity.CouponEntity;

public interface OnSelectListener {
    void onSelect(CouponEntity entity);
}
