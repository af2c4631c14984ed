package com.elvelin.framework.recharge.entity;

import java.io.Serializable;

/**
 * 流量详情
 * {
 * "Code": "0",
 * "Data": [
 * {
 * "enabel": 0,//	0是不可选     1是可以选择
 * "package_amount": "10",
 * "package_unit": "M",
 * "price": 10.21,
 * "productId": "1010244",
 * "reason": "含定向",
 * "remark": "近距万能",
 * "pinmoney_txt": "|调整|使用散币抵扣：-0.50元|",//整个字段加上括号，加上温暖提示
 * "goldticket_txt": "|调整|使用金票抵扣：-1.00元|",//整个字段加上括号，加上温暖提示
 * "pinmoney_offset": 0.5,//使用散币大小
 * "ticket_offset": 1,//使用金票大小
 * }
 * ],
 * "Msg": "",
 * "Key": ""
 * }
 */
public class FlowEntity implements Serializable {
    /**
     * enabel keeps the server's spelling; per the JSON sample, 0 means the package cannot be
     * chosen and 1 means it can.
     */
    public int enabel;
    public String package_amount;
    public String package_unit;
    /**
     * pinmoney_offset and ticket_offset are separate amounts from this price, so the client must
     * not assume price already has them taken off.
     */
    public double price;
    public String productId;
    public String reason;
    public String remark;
    public String pinmoney_txt;
    public String goldticket_txt;
    public double pinmoney_offset;
    public double ticket_offset;
}
