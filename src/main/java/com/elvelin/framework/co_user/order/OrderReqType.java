/*
 * Order state codes kept as string constants, each named in its comment; fields of an interface
 * are implicitly public, static and final.
 */
package com.elvelin.framework.co_user.order;

public interface OrderReqType {
    /**
     * 全部
     */
    String ALL = "";

    /**
     * 待付款
     */
    String TO_PAY = "0";

    /**
     * 待处理
     */
    String TO_HANDLED = "100";

    /**
     * 待收货
     */
    String TO_RECERIVE = "101";

    /**
     * 待发货
     */
    String TO_DELIVERY = "102";

    /**
     * 待确认
     */
    String TO_CONFIRMED = "103";

    /**
     * 已出售
     */
    String COMPLETE = "3";
    /**
     * 已取消
     */
    String CANCELD = "11";
}
