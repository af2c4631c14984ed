package com.elvelin.framework.stage.entity;

import java.io.Serializable;

/**
 * 商品实际可分期金额
 */

public class StageAmountEntity implements Serializable {
    /**
     * totalAmount	订单总金额
     * downPayAmount	首付金额
     * orderAmount	分期可分摊的金额（大诚分期，如果有首付，则需减去首付）
     * installment_Num	分期期数（选择分期期数后，请更新此字段，下一步生成订单时需要）
     * rate	费率（选择分期期数后，请更新此字段）
     * perMonth_PayCharge	本订单需支付的服务费（选择分期期数后，请更新此字段）
     */

    public int installment_Num;//分期期数
    /**
     * rate, perMonth_PayCharge and installment_Num are to be updated once the user picks an
     * installment count.
     */
    public double rate;//费率
    public double perMonth_PayCharge;//本订单需支付的服务费
    public double orderAmount;
    public double downPayAmount;//首付（定金）金额
    public double totalAmount;
}
