/*
 * A mutable, serializable product row that keeps price, count and stock as strings. It can be
 * built from raw values, by copying another Product, or from an order request line, which leaves
 * stock and validity null.
 */
package com.elvelin.framework.co_user.products_prices;

import com.elvelin.framework.co_user.order.OrderRepo;

import java.io.Serializable;

public class Product implements Serializable {

    public String id;
    public String name;
    /**
     * 价格
     */
    public String price;
    /**
     * 数量
     */
    public String count;
    public String stock;
    public Boolean isValid;

    public Product(String id, String name, String price, String count, String stock, Boolean isValid) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.count = count;
        this.stock = stock;
        this.isValid = isValid;
    }

    /**
     * A null isValid counts as invalid, so products built from request lines are invalid until the
     * flag is set.
     */
    public boolean isValid() {
        return isValid != null && isValid;
    }

    public Product(Product second) {
        this(second.id, second.name, second.price, second.count, second.stock, second.isValid);
    }

    public Product(OrderRepo.SubmitOrderReq.ReqProduct reqProduct) {
        this(reqProduct.id, reqProduct.name, reqProduct.price, reqProduct.num, null, null);
    }
}
