package com.elvelin.framework.recharge.entity;

import java.io.Serializable;

/**
 * 金额列表
 * {
 * "Code": "0",
 * "Data": [
 * {
 * "product_Id":1002211,
 * "total_amount":100,  // 总计的金额,面值
 * "real_amount":99,  //  实际需要支付的金额
 * "text_value":"散币抵扣：-1.00元",
 * "max_goldstamp_amount":0,//           max_virtual_amount  用户可用的散币或者虚拟币,  根据当前话费金额,( total_amount 或者  real_amount,  开关调整为总的额度或者真实需要支付的金额)  , 返回该用户此金额 , 可使用的  散币 和 虚拟币 的最大金额
 * "max_virtual_amount":0,
 * "goldstamp_txt":"调整|使用散币抵扣：-1.00元", //               virtual_txt
 * "virtual_txt":"调整|使用大白币抵扣：0.00元"
 * }
 * ],
 * "Msg": "",
 * "Key": ""
 * }
 */
public class RechargeEntity implements Serializable {
    /**
     * product_Id is a String here even though the sample sends a bare number, so a mapper that
     * turns numbers into strings is needed.
     */
    public String product_Id;
    public double total_amount;
    public double real_amount;
    public String text_value;
    /**
     * These are the most coin that may be used for this amount, as worked out by the server from
     * total_amount or real_amount.
     */
    public double max_goldstamp_amount;
    public double max_virtual_amount;
    public String goldstamp_txt;
    public String virtual_txt;
}
