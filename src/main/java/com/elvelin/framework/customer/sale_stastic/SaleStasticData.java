/*
 * Shared state of the statistics page, filled piece by piece as each response is mapped in, and
 * read by the activity's views, chart and adapters. Summary values stay as text; the activity
 * parses them with toFloat and shows missing ones as 0.
 */
package com.elvelin.framework.customer.sale_stastic;

import com.elvelin.framework.customer.entity.CustomerOrder;
import com.elvelin.framework.customer.entity.PayWayStastic;
import com.elvelin.framework.customer.entity.SellerStastic;

import java.io.Serializable;
import java.util.List;

/**
 * 销售统计页面数据
 */
public class SaleStasticData implements Serializable {
    public List<SaleType> saleTypes;
    /**
     * Compared by reference against the entries of saleTypes when highlighting. Its name decides
     * which daily series selectedInterval returns.
     */
    public SaleType selectedSaleType;

    /**
     * The range last loaded; refresh, sale-type requests and the order screen reuse it.
     */
    public String startDate;
    public String endDate;

    public String amount;
    public String targetAmount;
    public String orderNum;
    public String interestAll;
    public String returnOrderNum;
    public String returnAmount;

    public String interest;
    public String targetInterest;
    public String mainNum;
    public String targetMainNum;
    public String accessoriesNum;
    public String targetAccessoriesNum;
    public String servicesAmount;
    public String targetServicesAmount;

    /**
     * One daily series per sale type name, chosen by selectedInterval.
     */
    public Interval dayAmounts;
    public Interval dayInterests;
    public Interval dayMainNums;
    public Interval dayAccessoriesNums;

    public List<PayWayStastic> payWayStastics;
    public List<SellerStastic> sellerStastics;

    public List<CustomerOrder> customerOrders;
    public int customerOrdersPage;
}
