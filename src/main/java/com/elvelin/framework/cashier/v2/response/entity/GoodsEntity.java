/*
 * Describes one goods line inside an order: item id, name, count, several price figures, discount
 * money, an image, and codes such as IMEI and lot number.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class GoodsEntity implements Serializable {
    //商品货号
    public String goodsid;
    public String goodsname;
    public int count;
    public double adviceprice;
    public double singleprice;
    public double checkprice;
    public double stockprice;
    public double saleprice;
    public String serinalcode;
    public String orderid;
    public double agiomoney;
    public String img;
    public String imei;
    public String lotnumber;
}
