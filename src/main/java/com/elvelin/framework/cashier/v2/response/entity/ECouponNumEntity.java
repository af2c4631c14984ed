package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;
import java.util.List;

/** @noinspection unused, RedundantFieldInitialization,*/
public class ECouponNumEntity implements Serializable {
    //数量
    public int num;
    //卡券列表（对应实体data）
    public List<ECouponEntity> list;
}
