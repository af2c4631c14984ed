/*
 * Holds one cart line with goods id, image URL, name, unit price, quantity, sku and special price,
 * all as strings. Only getUnitPrice converts its value: it parses unit_price and formats it
 * through ClipboardUtil.formatPrice. The quantity and special price are returned as stored.
 */
package app.order.entity;

import app.image2.ClipboardUtil;

public class ShoppingTrolleyEntity {
    /**
     * Has no getter or setter; within this class only toString reads it.
     */
    public String good_id;
    public String shopImgUrl;
    public String shopName;
    public String unit_price;
    public String shopNum;
    public String shopsku;
    public String special_price;

    public ShoppingTrolleyEntity() {
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopNum() {
        return shopNum;
    }

    public String getShopsku() {
        return shopsku;
    }

    public String getSpecialPrice() {
        return special_price;
    }

    /**
     * Throws NullPointerException on a null unit_price and NumberFormatException on non-numeric
     * text, while getSpecialPrice returns its raw string without parsing.
     */
    public String getUnitPrice() {
        return ClipboardUtil.formatPrice(Double.parseDouble(unit_price));
    }

    public void setShopImgUrl(String shopImgUrl) {
        this.shopImgUrl = shopImgUrl;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopNum(String shopNum) {
        this.shopNum = shopNum;
    }

    public void setShopsku(String shopsku) {
        this.shopsku = shopsku;
    }

    public void setSpecialPrice(String special_price) {
        this.special_price = special_price;
    }

    public void setUnitPrice(String unit_price) {
        this.unit_price = unit_price;
    }

    /**
     * Prints the raw unit_price, not the formatted value that getUnitPrice returns.
     */
    @Override
    public String toString() {
        return "ShoppingTrolleyEntity [good_id=" + good_id + ", shopImgUrl="
                + shopImgUrl + ", shopName=" + shopName + ", unit_price="
                + unit_price + ", shopNum=" + shopNum + ", shopsku=" + shopsku
                + ", special_price=" + special_price + "]";
    }
}
