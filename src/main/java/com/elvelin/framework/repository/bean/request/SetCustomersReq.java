/*
 * Request that sets a seller's customer as friend or blacklisted, with an optional remark name;
 * the action name comes from its field default and no constructor changes it.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 设置用户自定义标签请求body
 */

public class SetCustomersReq implements Serializable{
    public String RewardTaskAction = "upAERCustomerInfo";// 接口方法名

    public String seller_id;// 卖家ID
    public String customer_id;// 用户腾讯ID
    public String remarks;// 修改的客户备注名称
    public int state;// 用户类型 -1:黑名单 1:好友

    public SetCustomersReq(String sellerId, String customerId, int state) {
        seller_id = sellerId;
        customer_id = customerId;
        this.state = state;
    }

    public SetCustomersReq(String sellerId, String customerId, int state, String remarks) {
        // Delegates to the three-argument constructor, then adds remarks; callers of the shorter
        // form get remarks left null.
        this(sellerId, customerId, state);
        this.remarks = remarks;
    }
}
