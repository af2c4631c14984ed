/*
 * Groups one brand's products for display and sums up that brand's shopping-cart state.
 * getBrandProductsInfo walks the products and counts only valid CartProduct entries. It reports
 * the total quantity, the checked quantity, the price total of the checked items, and whether
 * every counted item is checked.
 */
package com.elvelin.framework.co_user.products_prices;

import com.elvelin.framework.co_user.shop_cart.CartProduct;

import app.util.NumberFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BrandProducts implements Serializable {

    public String id;
    public String brandName;
    /**
     * 品牌Logo
     */
    public String logoUrl;

    /**
     * 圆形品牌Logo
     */
    public String circleLogoUrl;

    public List<Product> products;
    public boolean open;

    public BrandProducts(String id, String logoUrl, String circleLogoUrl, String brandName, List<Product> products) {
        this(id, logoUrl, circleLogoUrl, brandName, products, false);
    }

    public BrandProducts(String id, String logoUrl, String circleLogoUrl, String brandName, List<Product> products, boolean open) {
        this.id = id;
        this.logoUrl = logoUrl;
        this.circleLogoUrl = circleLogoUrl;
        this.brandName = brandName;
        this.products = products;
        this.open = open;
    }

    public BrandProducts() {
    }

    /**
     * Keeps every field except the product list, which is used as given.
     */
    public BrandProducts copyWith(List<Product> products) {
        return new BrandProducts(id, logoUrl, circleLogoUrl, brandName, products, open);
    }

    public BrandProductsInfo getBrandProductsInfo() {

        BigDecimal totalCount = BigDecimal.ZERO;
        BigDecimal checkedCount = BigDecimal.ZERO;
        BigDecimal totalPrice = BigDecimal.ZERO;
        // Starts true and turns false on any unchecked valid item or a null list; an empty list,
        // or one with no valid CartProduct, leaves it true.
        boolean allChecked = true;
        if (products == null) {
            allChecked = false;
        } else {
            for (Product it : products) {
                // Plain Product entries carry no checked flag, so they are ignored entirely.
                if (!(it instanceof CartProduct)) {
                    continue;
                }
                CartProduct product = (CartProduct) it;
                if (!product.isValid()) {
                    continue;
                }
                // Example: checked valid items with counts "2" and "3" at prices "1.5" and "4"
                // give totalCount 5, checkedCount 5 and totalPrice 15.0.
                BigDecimal count = NumberFormatter.parseDecimal(it.count);
                totalCount = totalCount.add(count);
                if (product.checked) {
                    checkedCount = checkedCount.add(count);
                    totalPrice = totalPrice.add(count.multiply(NumberFormatter.parseDecimal(it.price)));
                } else {
                    allChecked = false;
                }
            }
        }
        // intValue drops any fractional part of the summed counts.
        return new BrandProductsInfo(allChecked, totalCount.intValue(), checkedCount.intValue(), totalPrice);
    }

    public static class BrandProductsInfo {

        /**
         * 全部选中了
         */
        public boolean allChecked;
        /**
         * 所有有效商品的数量
         */
        public int totalCount;
        /**
         * A sum of quantities of checked valid items, not a number of product lines.
         */
        public int checkedCount;
        public BigDecimal totalPrice;

        public BrandProductsInfo(boolean allChecked, int totalCount, int checkedCount, BigDecimal totalPrice) {
            this.allChecked = allChecked;
            this.totalCount = totalCount;
            this.checkedCount = checkedCount;
            this.totalPrice = totalPrice;
        }
    }

}
