/*
 * Serializable shop profile of string fields: name, logo, QR code, owner and store phone numbers,
 * address, ID, seller name, and province, city and area descriptions, plus an entrance object of
 * the GetBussinessCardRes.Entrance type.
 */
package com.elvelin.framework.cashier.response.entity;

import com.elvelin.framework.repository.bean.response.GetBussinessCardRes;

import java.io.Serializable;

public class ShopInfoEntity implements Serializable {

    public String name;
    public String logo;
    public String QRcode;
    public String mobile;//店主电话
    public String telephone;//门店电话
    public String address;
    public String ID;//程序号
    public String sellername;//店主姓名
    public String provincedes;
    public String citydes;
    public String areades;

    public GetBussinessCardRes.Entrance entrance;

}
