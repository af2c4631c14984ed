/*
 * Serializable record for one asset detail row. It holds every value, amount included, as a
 * string.
 */
package com.elvelin.framework.privatemonery.entity;

import java.io.Serializable;

/***
 * 个人资产详情实体
 ***/
public class PrivateMoneryDetailEntity implements Serializable {
    public String month;  //日期
    public String type_txt;
    public String create_date;//日期
    public String type;//类型
    public String amount;
    public String note;
    public String order_id;//订单号
    public String activity_type;
}
