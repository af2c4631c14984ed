package com.elvelin.framework.recharge.entity;

import java.io.Serializable;

/**
 * 运营商类别
 */
public class Carrier implements Serializable {
    //CU : 联通
    //CM : 移动
    //CT : 电信
    public String carrier;
}
