/*
 * Builds one order model from either a customer-detail order or a sales-statistics order; the two
 * constructors map the differing field names onto the same fields. Fields a source has no value
 * for stay null. The product list is always created, and getProductsNum sums its quantities.
 * Equality and hashing use only the order number, so the same order from either source counts as
 * one.
 */
package com.elvelin.framework.customer.entity;

import com.elvelin.framework.customer.detail.CustomerOrderRes;
import com.elvelin.framework.customer.sale_stastic.SaleOrdersStasticRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户订单（客户详情与销售统计的订单列表共用）
 */
public class CustomerOrder implements Serializable {
    public String orderNo;
    public String shopName;
    public String state;
    public String date;
    public String cashier;
    public String sellerName;
    public String salesId;
    public String actualPayment;
    public String payId;
    public String payName;
    public String orderSource;
    public List<Product> products;

    /**
     * In orders from customer details, cashier and sellerName both come from shopkeepername.
     * payId, payName and orderSource stay null.
     */
    public CustomerOrder(CustomerOrderRes.Order order) {
        orderNo = order.orderid;
        shopName = order.name;
        state = order.status;
        date = order.saleDate;
        cashier = order.shopkeepername;
        sellerName = order.shopkeepername;
        salesId = order.seller_id;
        actualPayment = order.inceptmoney;
        // The list is created even when orderItem is null, so products is never null after
        // construction.
        products = new ArrayList<>();
        if (order.orderItem != null) {
            for (CustomerOrderRes.Order.Good good : order.orderItem) {
                products.add(new Product(good.goodsid, good.goodssname, good.count));
            }
        }
    }

    /**
     * In orders from sales statistics, shopName stays null, and cashier and sellerName both come
     * from salesman.
     */
    public CustomerOrder(SaleOrdersStasticRes.Order order) {
        orderNo = order.orderId;
        sellerName = order.salesman;
        cashier = order.salesman;
        state = order.stateN;
        actualPayment = order.payM;
        date = order.saleTime;
        orderSource = order.orderSource;
        salesId = order.salesId;
        // Only the first payment entry is kept. With two payments, the second one's id and name
        // are dropped.
        if (order.payMent != null && !order.payMent.isEmpty()) {
            payId = order.payMent.get(0).payId;
            payName = order.payMent.get(0).payName;
        }
        products = new ArrayList<>();
        if (order.goods != null) {
            for (SaleOrdersStasticRes.Order.Good good : order.goods) {
                products.add(new Product(good.goodsId, good.goodsName, good.num));
            }
        }
    }

    /**
     * 商品总件数
     */
    public int getProductsNum() {
        // Adds up num over all products; for example quantities 2 and 3 give 5. Null or empty
        // products give 0.
        int num = 0;
        if (products != null) {
            for (Product product : products) {
                num += product.num;
            }
        }
        return num;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomerOrder)) return false;
        CustomerOrder that = (CustomerOrder) o;
        // Two orders are equal when their orderNo values are equal, including when both are null.
        // hashCode returns 0 for a null orderNo to stay consistent with this.
        return orderNo != null ? orderNo.equals(that.orderNo) : that.orderNo == null;
    }

    @Override
    public int hashCode() {
        return orderNo != null ? orderNo.hashCode() : 0;
    }

    public static class Product implements Serializable {
        public String id;
        public String name;
        public int num;

        public Product(String id, String name, int num) {
            this.id = id;
            this.name = name;
            this.num = num;
        }
    }
}
