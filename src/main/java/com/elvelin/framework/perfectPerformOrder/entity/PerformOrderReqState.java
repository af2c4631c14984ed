/*
 * String constants "1" to "4" naming four order-list states, kept as text for request parameters.
 */
package com.elvelin.framework.perfectPerformOrder.entity;

/**
 * 执行订单列表(履约订单)
 */
public interface PerformOrderReqState {
    //@formatter:off
    String WAIT_SEND = "1";
    String WAIT_COLLECT = "2";
    String ALREADY_SEND = "3";
    String COMPLETE = "4";

    //@formatter:on
}
