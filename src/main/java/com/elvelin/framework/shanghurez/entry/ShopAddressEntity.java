/*
 * Serializable record of a shop's names, addresses, service phone and seller id, with latitude and
 * longitude held as strings.
 */
package com.elvelin.framework.shanghurez.entry;

import java.io.Serializable;

public class ShopAddressEntity implements Serializable{
    public String shops_name;
    public String shops_address;
    public String contact_address;
    public String contact_phone;// 客服电话
    public String latitude;// 纬度
    public String longitude; // 经度
    public long seller_id;
}
