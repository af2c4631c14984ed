/*
 * Describes one promotion: line number, type and its text, name, time, platform and promotion
 * number, plus local selection state, a fixed cut price and a coupon code.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

public class PromotionInfoEntity implements Serializable {
    //活动号
    public String linenum;
    //活动类型
    public String type;
    public String typeText;
    //名称
    public String name;
    public String time;
    //             "Platform":"OCC",
    public String platform;
    //            "PromotionNo":"ED2018082172"}
    public String promotionNo;

    public Boolean isSelect = false;
    //默认且不变化的
    public String cutprice = "0";
    //特殊单据：满减送　优惠券
    public String couponCode = "";
}
