/*
 * Models the customer-list reply: Data carries an order count, a friend total and one list that
 * mixes friends with blacklisted users, told apart by each Customer's state. Both totals and every
 * Customer field arrive as Strings.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetCustomersRes extends BaseResponse implements Serializable {

    public Data Data;

    public static class Data implements Serializable {
        public String numberOrder;// 订单数
        public String Total;// 好友数
        public List<Customer> listdata;// 伙伴列表（好友列表+黑名单列表）

    }

    /**
     * 好友（会员）的信息
     */
    public static class Customer implements Serializable {
        /**
         * Held as a String, so blacklisted entries read "-1" and friends "1", unlike the int state
         * that SetCustomersReq sends.
         */
        public String state;// 状态：-1黑名单 1好友
        public String tencent_id;// 用户腾讯id
        public String true_name;// 真实名字
        public String nick_name;// 昵称
        public String image;// 头像
        public String orderCount;// 该用户的购买次数
        public String remarks;// 备注名字
        public String dataTime;// 购买订单的时间
        public String mobile;// 手机号码
        public String customer_id;// 用户ID
    }
}
