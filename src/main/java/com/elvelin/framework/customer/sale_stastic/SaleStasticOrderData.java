/*
 * State of the order screen: the range and filter sent with each request, plus the merged orders
 * and the page number the scroll listener advances from.
 */
package com.elvelin.framework.customer.sale_stastic;

import com.elvelin.framework.customer.entity.CustomerOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 销售统计订单列表页面数据
 */
public class SaleStasticOrderData implements Serializable {
    public String startDate;
    public String endDate;
    /** 按收款方式或员工筛选 */
    public int type;
    /**
     * Filter value for type: a payment channel id for type 1, a seller id for type 2, and null for
     * type 0.
     */
    public String typeVal;
    public List<CustomerOrder> customerOrders;
    public int customerOrdersPage;
}
