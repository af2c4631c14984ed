package com.elvelin.framework.smtred.entity;

import java.io.Serializable;

/**
 * One red packet given out; amount is a double while the counts and status are strings.
 */
public class GiveSmtRedRecordEntity implements Serializable {
    public String logo;//	用户头像
    public String share_id;//	红包编号
    public double amount;//金额	double	带小数点；
    public String time;//	领取时间

    public String endtime;//	结束时间
    public String red_coding;//	红包编码
    public String contents;//	口令
    public String receive_count;//	领取个数
    public String total_count;//	总个数
    public String type;//	状态 (0 未领完 1 已领完 2 已过期)

}
