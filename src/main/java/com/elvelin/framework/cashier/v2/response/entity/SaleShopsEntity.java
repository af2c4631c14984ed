package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;
import java.util.List;

/** @noinspection RedundantFieldInitialization,unused*/
public class SaleShopsEntity implements Serializable {
    //"AISID"  id
    public String id;
    //"Code":1   登录码
    public String code;
    //"Name" 名字
    public String name;
    //身份证
    public String idcard;
    //门店
    public List<ShopsEntity> shops;
}
