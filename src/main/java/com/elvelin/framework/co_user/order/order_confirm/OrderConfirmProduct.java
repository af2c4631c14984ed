/*
 * Extends a Product, built from another, with separate price and count strings that start equal to
 * that product's own price and count.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import com.elvelin.framework.co_user.products_prices.Product;

public class OrderConfirmProduct extends Product {

    public String changedPrice;
    public String changedCount;

    public OrderConfirmProduct(Product p) {
        super(p);
        this.changedPrice = p.price;
        this.changedCount = p.count;
    }

}
