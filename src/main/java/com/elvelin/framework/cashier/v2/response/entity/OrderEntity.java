package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;
import java.util.List;

/** @noinspection RedundantFieldInitialization,unused*/
public class OrderEntity implements Serializable {
    /**
     * Order list row; money fields are doubles and default to 0 when missing from the response.
     */
    public String orderid;
    //时间
    public String saletime;
    //状态
    public String state;
    //门店名称
    public String name;
    //折扣金额
    public double agiomoney;
    //合计
    public double totalmoney;
    //受付金额
    public double acceptmoney;
    //已付款
    public double inceptmoney;
    //找零
    public double changemoney;
    //店长id
    public String shopkeeperid;
    //门店id(ShopCode)
    public String storageid;
    //积分
    public int score;
    //真实的积分
    public int truescore;
    //成员id
    public String memberid;
    //备注
    public String remark;
    //店员
    public String seller;
    //店员(店长)
    public String shopkeepername;
    //卡号
    public String cardno;
    /**
     * cash, card and other are strings, not numbers; parse them before doing arithmetic.
     */
    public String cash;
    public String card;
    public String other;
    //是否显示二维码
    public int showqr;
    //二维码链接
    public QREntity qr;
    //积分
    public int beforescore;
    /**
     * Goes with beforescore; the code here does not relate the two.
     */
    public int allscore;
    //订单来源(MAPP  ASD)
    public String ordersource;
    //商品
    public List<GoodsEntity> goods;
    //店员
    public String shopseller;
    //市场依存度
    public String market;

}
