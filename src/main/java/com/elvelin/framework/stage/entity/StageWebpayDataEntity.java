/*
 * Holds the web-pay payload of StageWebpayResponse: SubmitEntity web-pay URL data plus an
 * is_webpay flag of 1 or 0.
 */
package com.elvelin.framework.stage.entity;

import com.elvelin.framework.belvonia.ui.v2.entity.SubmitEntity;

import java.io.Serializable;

public class StageWebpayDataEntity implements Serializable {

    public SubmitEntity.WebpayUrlEntity webpay_url;

    /**
     * 直接支付参数
     * 是否显示使用网银支付
     * <p/>
     * 1：是 （微信支付与网银支付不能同时使用）
     * 0：否
     */
    public int is_webpay;
}
