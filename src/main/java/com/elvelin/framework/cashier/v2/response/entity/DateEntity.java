package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class DateEntity implements Serializable {
    //样例  08/18/2019 00:00:00
    public String Value;
}
