package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class CheckEntity implements Serializable {
    //"EntityResponse":0,
    //0：未核销；1已核销"
    public int check;
}
