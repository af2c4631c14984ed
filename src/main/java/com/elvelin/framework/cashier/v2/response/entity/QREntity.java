package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class QREntity implements Serializable {
    //二维码图片链接
    public String url;
    //id
    public String id;
}
