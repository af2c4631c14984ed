/*
 * Holds one payment option from the paymentArray list of StageDataEntity; checked has no
 * counterpart in the sample JSON there and records whether this option is selected.
 */
package com.elvelin.framework.stage.entity;

import com.elvelin.framework.belvonia.ui.v2.entity.SubmitEntity;

import java.io.Serializable;

public class StageEntity implements Serializable {
    public int payment_id;//支付id
    public String activate_letter;
    public String name;//支付名称
    /**
     * 说明
     */
    public String instruction;
    public int is_Activated;//是否激活
    public int min_amount;
    public int max_amount;
    public int can_discount;
    public int limit_Amount;//每期限额
    public String intallment_num;//分期期数
    /**
     * 说明（图）
     */
    public String profile_ad;
    public String profile_url;

    public int need_activate;//1是激活（申请 ），0是未激活（申请）
    public String activate_Url; //Pay_Url为空时链接


    /**
     * Reuses the web-pay URL type from SubmitEntity, the same type StageWebpayDataEntity carries.
     */
    public SubmitEntity.WebpayUrlEntity Pay_Url;


    /**
     * 是否勾选
     */
    public boolean checked;
}
