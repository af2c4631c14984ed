package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;
import java.util.List;

/** @noinspection RedundantFieldInitialization,unused*/
public class OrderDetailEntity implements Serializable {
    /**
     * Full order as returned by the detail call; detail and paydetail may be null when absent.
     */
    public String orderid;
    //时间
    public String saledate;
    //状态
    public String state;
    //折扣金额
    public double agiomoney;
    //总金额
    public double summoney;
    //受付金额
    public double acceptmoney;
    //卡号
    public String cardno;
    //店员
    public String sellername;
    //店长
    public String shopkeepername;
    //积分
    public String score;
    //成员id
    public String memberid;
    //备注
    public String remark;
    //listinfo<cashInfo> 商品列表
    public List<GoodsEntity> detail;
    //支付列表
    public List<PayDetailEntity> paydetail;
}
