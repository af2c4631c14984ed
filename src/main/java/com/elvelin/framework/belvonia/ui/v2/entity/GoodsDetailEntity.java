/*
 * A Serializable product detail record covering prices, images, flags for special price,
 * installments, group-buy and purchase limits, and vendor, coupon and promotion lists.
 * market_price and price are strings, while minPrice is a double. Most flags are ints, but isjf is
 * a boolean. LeasePhone and SendAddress are non-static inner classes, so each instance keeps a
 * reference to its enclosing GoodsDetailEntity, and serializing one also serializes that outer
 * object.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import com.elvelin.framework.myshop.response.entity.VendorInfoEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */

public class GoodsDetailEntity implements Serializable {

    //商品id
   public long pid;
    //商品名称
    public String pName;
    //商品描述
    public String pIntro;
    //商品标签
    public String pLabel;
    //商品简介
    public  String  caption;
    //市场价格
    public  String  market_price;
    //销售价格
    public  String  price;
    //商品图片
    public List<String> pImage;
    //商品详情页
    public List<String> introImage;
    //是否特价
    public int zis_special_price;
    //特价开始时间
    public  String special_begin;
    //特价结束时间
    public  String special_end;
    //平台价格区间最小值
    public double minPrice;
    public long minPrice_product;
    //是否分期
   public int  isfq;
    //分期文案
    public String stage_remark;
    //是否新品
    public int isnew;
    //是否拼团
    public int is_groupon;
    //是否秒杀
    public int isqg;
    //是否积分商品
    public boolean isjf;
    //是否限购
    public int isxg;

    //限购时间  开始时间
    public  String b_begin;
    //限购时间  结束时间
    public  String b_end;
    //限购时间 还可以购买数量
    public int  b_number;

    public int goods_type;

    public int p_number;

    public String stage;

    public double rate;
    public String rate_remarks;

    public int is_SeaAmoy;

    /**
     * Elements are PromotionEntity, the same type that ProductEntity.promotion holds.
     */
    public List<PromotionEntity> promotion;//商品标签

    public List<CouponEntity> coupon;

    public List<VendorInfoEntity> vendor;//商家信息列表：经销商，店铺等信息列表(非商品参数)

    public String service_img;//售后服务详情图片

    public LeasePhone lease_phone;

    /**
     * A non-static inner class, so it can only be created through an enclosing GoodsDetailEntity
     * instance.
     */
    public class LeasePhone implements Serializable{

        public String title;//租赁降落页标题

        public String url;//租赁降落页网址
    }

    public int is_addcart;//是否可添加到购物车

    public String policy;//售后政策

    public SendAddress send_address;

    /**
     * A non-static inner class. Its address list has the element type that
     * SelectPhoneFragment.newInstance takes.
     */
    public class SendAddress implements Serializable{

        public int is_show;//是否显示

        public List<AddressEntity> address;
    }
}
