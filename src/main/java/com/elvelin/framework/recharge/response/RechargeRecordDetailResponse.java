/*
 * Describes the order detail response, where Data groups the vendor, the order fields, the payment
 * lines and the goods. Each part is a nested Serializable class whose fields carry the JSON key
 * names, including the underscore in _good.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class RechargeRecordDetailResponse extends BaseResponse {
    /**
     * Holds a single detail object rather than a list.
     */
    public RechargeRecordDetailData Data;

    public class RechargeRecordDetailData implements Serializable {
        /**
         * 机构
         */
        public VendorEntity vendor;
        /**
         * 订单详情
         */
        public orderInfo orderInfo;
        /**
         * 支付信息
         */
        public List<pay> payInfo;
        /**
         * 商品名称和图片
         */
        public goods _good;
    }

    /**
     * Holds the vendor's name and logo; it is separate from the VendorEntity nested in
     * RechargeRecordEntity.
     */
    public class VendorEntity implements Serializable {
        public String logo;
        public String name;
    }

    public class orderInfo implements Serializable {
        public double payable_amount;
        /**
         * 实际支付
         */
        public double real_amount;
        public int is_send;
        /**
         * 充值手机号
         */
        public String mobile;
        /**
         * 面值
         */
        public String denomination;
        public double order_amount;
        public String zpay_orderid;
        public String order_no;
        /**
         * orderid is the internal number, while zpay_orderid and order_no are kept as strings.
         */
        public int orderid;
        public int type;
        /**
         * 充值流程
         * 并返回    使用   "未知,已缴费,开始缴费,充值成功"
         */
        public String statedesc;
        /**
         * 显示正常的 状态码    1:进行中 2:失败 3:成功
         */
        public int state;
        public String create_time;
        public String recharge_type;
        public String mobileservice;
    }

    /**
     * Describes one entry of payInfo: an amount with its payment method id and name, plus an
     * is_show flag.
     */
    public class pay implements Serializable {
        public double amount;
        public int payment_id;
        public String name;
        public boolean is_show;
    }

    /**
     * Type of the _good field, holding the goods id, image, name, quantity and unit price.
     */
    public class goods implements Serializable {
        public int goods_id;
        public String img;
        public String name;
        public int goods_nums;
        public double goods_price;
    }
}
