/*
 * Holds one product's detail fields, all as strings. The getters for the cost price, the sell
 * price and the two ztag prices parse the string with Double.parseDouble and pass the number to
 * ClipboardUtil.formatPrice. The other getters return their fields unchanged, and market_price and
 * profit have no getter at all.
 */
package app.order.entity;

import app.image2.ClipboardUtil;

public class BelvoniaDetailEntity {
    public String products_id;
    public String products_no;
    public String spec;
    public String cost_price;
    public String market_price;
    public String sell_price;
    public String good_store;
    public String profit;
    public String ztag_price_min;
    public String ztag_price_max;
    /**
     * Throws NullPointerException when cost_price is null and NumberFormatException when it is not
     * numeric, so set the field before calling; for example, 12.5 is parsed to the double 12.5
     * before formatting.
     */
    public String getCostPrice() {
        return ClipboardUtil.formatPrice(Double.parseDouble(cost_price));
    }
    public String getGoodStore() {
        return good_store;
    }
    public String getProductsId() {
        return products_id;
    }
    public String getProductsNo() {
        return products_no;
    }
    /**
     * Follows the same parse rule as getCostPrice, applied to sell_price.
     */
    public String getSellPrice() {
        return ClipboardUtil.formatPrice(Double.parseDouble(sell_price));
    }
    public String getSpec() {
        return spec;
    }
    /**
     * Both ztag getters parse their own field, so either one throws if only the other field has
     * been set.
     */
    public String getZtagPriceMax() {
        return ClipboardUtil.formatPrice(Double.parseDouble(ztag_price_max));
    }
    public String getZtagPriceMin() {
        return ClipboardUtil.formatPrice(Double.parseDouble(ztag_price_min));
    }
    public void setCostPrice(String cost_price) {
        this.cost_price = cost_price;
    }
    public void setGoodStore(String good_store) {
        this.good_store = good_store;
    }
    /**
     * Stored here but read only by toString.
     */
    public void setMarketPrice(String market_price) {
        this.market_price = market_price;
    }
    public void setProductsId(String products_id) {
        this.products_id = products_id;
    }
    public void setProductsNo(String products_no) {
        this.products_no = products_no;
    }
    public void setSellPrice(String sell_price) {
        this.sell_price = sell_price;
    }
    public void setSpec(String spec) {
        this.spec = spec;
    }
    public void setZtagPriceMax(String ztag_price_max) {
        this.ztag_price_max = ztag_price_max;
    }
    public void setZtagPriceMin(String ztag_price_min) {
        this.ztag_price_min = ztag_price_min;
    }
    /**
     * Prints the raw field strings, not the formatted prices that the getters return.
     */
    @Override
    public String toString() {
        return "BelvoniaDetailEntity [products_id=" + products_id
                + ", products_no=" + products_no + ", spec=" + spec
                + ", cost_price=" + cost_price + ", market_price="
                + market_price + ", sell_price=" + sell_price + ", good_store="
                + good_store + ", profit=" + profit + ", ztag_price_min="
                + ztag_price_min + ", ztag_price_max=" + ztag_price_max + "]";
    }
}
