/*
 * Holds a product's id, number and price as strings; only getPrice converts its value, by
 * formatting it through ClipboardUtil.formatPrice.
 */
package app.order.entity;

import app.image2.ClipboardUtil;

public class ProductsEntity {
    public String products_id;
    public String products_no;
    public String price;
    /**
     * Parses price with Double.parseDouble first, so a null price throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    public String getPrice() {
        return ClipboardUtil.formatPrice(Double.parseDouble(price));
    }
    public String getProductsId() {
        return products_id;
    }
    public String getProductsNo() {
        return products_no;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setProductsId(String products_id) {
        this.products_id = products_id;
    }
    public void setProductsNo(String products_no) {
        this.products_no = products_no;
    }
    @Override
    public String toString() {
        return "ProductsEntity [products_id=" + products_id + ", products_no="
                + products_no + ", price=" + price + "]";
    }
}
