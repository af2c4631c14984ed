/*
 * Pairs a list of orders with a count map whose keys and values are both strings.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderDataEntity implements Serializable {
    public List<OrderEntity> list;
    //"count":{"H00006683":"3","H00003685":"2"},
    public Map<String, String> count;
}
