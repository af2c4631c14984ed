/*
 * Order detail that adds a user remark, a coupon discount and a rebate to the order fields, plus a
 * factory that fills every field with fixed literal values.
 */
package com.elvelin.framework.myself.custom.order;

import java.io.Serializable;
import java.util.ArrayList;

public class PayoffOrderDetailEntity extends PayoffOrderEntity implements Serializable {
    public String remark; // 用户备注
    public double couponAmount; // 优惠券优惠
    public double back; // 返利

    /**
     * Builds a complete detail with the given status code and status text; every other field,
     * including the address, amounts and a single goods entry, is a fixed literal.
     */
    public static PayoffOrderDetailEntity createExample(int goodsNum, int state, String state_desc) {
        PayoffOrderDetailEntity o = new PayoffOrderDetailEntity();
        o.state_desc = state_desc;
        o.state = state;
        o.order_no = "20162255266465489562";
        o.province = "广东省";
        o.city = "深圳市";
        o.area = "南山区";
        o.address = "常平街道 上水东路336号小黄人大厦裙楼b座1435室";
        o.accept_name = "公主病发作很严重";
        o.mobile = "13000000000";
        o.remark = "买给我三姥姥七姑妈的舅姥爷的外甥女";
        o.payable_freight = 8;
        o.order_amount = 5880;
        o.couponAmount = 8;
        o.back = 100;
        o.goodAmount = "5880";
        o.goods = new ArrayList<>();

        PayoffGoodEntity e;
        {
            e = new PayoffGoodEntity();
            e.name = "Meitu 美图M8s 美少女战士 全网通 支持移动电信Meitu 美图M8s 美少女战士 全网通 支持移动电信";
            e.desc = "免费翻译";
            e.spec = "业务类型：包天；套餐类型：1";
            e.real_price = 1658.0;
            e.goods_nums = 2;
        }

        // Adds the same goods instance goodsNum times, so a change to one entry shows in all; zero
        // or negative goodsNum leaves the list empty. For example, goodsNum 3 gives three entries
        // and a goods total of 3 × 2 × 1658 = 9948.
        for (int i=0; i< goodsNum; i++)
            o.goods.add(e);
        return o;
    }
}
