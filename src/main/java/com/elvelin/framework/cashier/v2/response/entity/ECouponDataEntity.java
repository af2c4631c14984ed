package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class ECouponDataEntity implements Serializable {
    //"avail":{

    // 返回数据
    // { "num":0,"list":[]}
    public ECouponNumEntity avail;

}
