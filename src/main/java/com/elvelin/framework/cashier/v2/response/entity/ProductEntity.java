package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection FieldCanBeLocal*/
public class ProductEntity implements Serializable {

    /**
     * Fields above the marker are read from the response; fields below it are set on the client.
     */
    public String goodsid;
    //* GoodsCount : 不一定存在
    public int goodscount;
    //* GoodsName : 不一定存在
    public String goodsname;
    //* SalePrice : 结算价
    public double saleprice;
    public String img;
    //* ShortName : 不一定存在，暂定用lotname代替
    public String lotname;
    //   * Price : 最低价
    public double price;
    public int type;

    /**
     * 以上为接口基础字段
     */


    //////////////////////////////////以下为自定义字段/////////////////

    //* count : 数量
    public int count = 1;
    //* Checked : 选中
    public boolean checked;
    //* Imei : IMEI码
    public String imei = "";
    //* SN : SN码
    public String lotnumber;
    //* TempCount : 临时属性　使用数量
    public int tempcount;
    public boolean isGiveaway = false;
    //辅助字段（当前商品最低价）
    public double singleprice;
}
