/*
 * Merges a price-list response and a cart response into BrandProducts lists, filling each
 * product's count from the cart. getTime prefers the server's timestamp and otherwise formats the
 * current time. getBrandsProducts keeps only platform suppliers, marked by isPlatformGoods "1",
 * and only brands that have at least one product.
 */
package com.elvelin.framework.co_user.products_prices;

import com.elvelin.framework.co_user.shop_cart.CartRes;

import app.util.NumberFormatter;
import app.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 货品信息及数量 远程版
 */
public class ProductInfoAndCountRemoteRes implements Serializable {

    public ProductsPricesRes productsPricesRes;
    public CartRes cartRes;

    public String getTime() {
        // Expects productsPricesRes to be set; when its Data or time is missing or empty, the
        // current time is formatted as yyyy-MM-dd HH:mm:ss.
        return (productsPricesRes.Data != null && !StringUtils.isEmpty(productsPricesRes.Data.time)) ? productsPricesRes.Data.time : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 数量计算在这里
     */
    public List<BrandProducts> getBrandsProducts() {

        // Returns null when either response or the supplier list is missing, which sets "no data"
        // apart from an empty result.
        if (this.productsPricesRes == null || this.productsPricesRes.Data == null || this.productsPricesRes.Data.supplier == null
                || this.cartRes == null) {
            return null;
        }
        List<BrandProducts> brandProductsList = new ArrayList<>();
        for (ProductsPricesRes.Supplier platformSupplier : this.productsPricesRes.Data.supplier) {
            if ("1".equals(platformSupplier.isPlatformGoods)) {
                List<ProductsPricesRes.ResBrand> resBrandList = platformSupplier.brands;
                if (resBrandList != null) {
                    for (ProductsPricesRes.ResBrand it : resBrandList) {
                        List<ProductsPricesRes.ResProduct> resProductList = it.productList;
                        // Brands with a null or empty product list are left out of the result.
                        if (resProductList != null && resProductList.size() > 0) {
                            BrandProducts brandProducts = new BrandProducts();
                            brandProducts.id = it.id;
                            brandProducts.logoUrl = it.large_url;
                            brandProducts.circleLogoUrl = it.circle_url;
                            brandProducts.brandName = it.name;
                            brandProducts.products = new ArrayList<>(it.productList.size());
                            for (ProductsPricesRes.ResProduct product : it.productList) {
                                // Products absent from the cart keep the count "0".
                                String cartCount = "0";
                                // 在购物车中的数量，不超过库存
                                if (this.cartRes.Data != null) {
                                    for (CartRes.Supplier supplier : this.cartRes.Data) {
                                        if ("1".equals(supplier.isPlatformGoods)) {
                                            if (supplier.goodsInfo != null) {
                                                for (CartRes.Item itemInCart : supplier.goodsInfo) {
                                                    // Every cart supplier and item is scanned for each
                                                    // product, and if the same id appears more than once
                                                    // the last match wins.
                                                    if (StringUtils.equalsNullSafe(product.id, itemInCart.goodsid)) {
                                                        BigDecimal count = NumberFormatter.parseDecimal(itemInCart.num);
                                                        BigDecimal stock = NumberFormatter.parseDecimal(product.stockNum);
                                                        // The count is capped by stock: cart num "5" with
                                                        // stockNum "3" yields 3, while num "2" with stock
                                                        // "10" yields 2.
                                                        cartCount = count.min(stock).toString();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Price, stock and validity come from the price list; only the
                                // count comes from the cart.
                                Product it2 = new Product(product.id, product.name, product.price, cartCount, product.stockNum, product.isValid());
                                brandProducts.products.add(it2);
                            }
                            brandProductsList.add(brandProducts);
                        }
                    }
                }
            }
        }
        return brandProductsList;
    }

}
