/*
 * String codes for five kinds of shareable item.
 */
package com.elvelin.framework.micro_weapon_v2;

public interface WeaponType {
    String GOODS = "1";
    String BUSSINESS_CARD = "2";
    String ACTIVITY = "3";
    String GROUP = "4";
    String COUPON = "5";
}
