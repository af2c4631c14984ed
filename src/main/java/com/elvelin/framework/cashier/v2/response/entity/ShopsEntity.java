/*
 * Describes one shop the user can sell in: name, organ code, main-shop flag, image and shopkeeper.
 * PayActivity2VM sends organ and shopkeeperid with its channel requests.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection FieldCanBeLocal,RedundantFieldInitialization,unused*/
public class ShopsEntity implements Serializable {
    //门店名称
    public String shopm_name;
    //门店id(ShopCode)
    public String organ;
    //是否主门店
    public int IsMain;
    //门店图片
    public String simg;
    //店长id
    public String shopkeeperid;
    //店长name
    public String shopkeepername;

    public boolean isCurrent;
    public boolean checked;
}
