/*
 * Holds a parsed Alipay transfer result. Data carries the seller account, order and trade details,
 * the transfer amount and an operaters list of steps, and the success screen reads that list by
 * position.
 */
package com.elvelin.framework.belvonia.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.entity.AlipayTransferEntity;

import java.io.Serializable;
import java.util.List;

/***
 * 支付宝信息
 */
public class AlipayTransferResponse extends BaseResponse implements Serializable{
    public AlipayTransfersData Data;

    public class AlipayTransfersData implements Serializable{
        public String ali_seller_email;//支付宝账户
        public String order_time;//下单时间
        public String aliTrade;//支付宝交易号
        public String apply_time;//申请时间
        public String goodDesc;//商品描述
        public String handle_hours;//处理时间
        public String desc_url;//说明链接
        public List<Integer> trande_scope;
        /**
         * AlipayTransferSuccessActivity reads entries 0, 1 and 2 of this list, so a response shown
         * there needs at least three.
         */
        public List<AlipayTransferEntity> operaters;
        public double transfer_amount;//转账金额
        public String ali_seller_rq;
    }
}
