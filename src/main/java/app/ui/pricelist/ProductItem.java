/*
 * A list entry holding one Product. Its type 1 differs from BrandItem's 0, so product rows and
 * brand header rows stay distinct.
 */
package app.ui.pricelist;

import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.co_user.products_prices.ProductsPricesAdapterItem;

/**
 * The row of one product under its brand.
 */
public class ProductItem implements ProductsPricesAdapterItem {

    public Product product;

    public ProductItem(Product product) {
        this.product = product;
    }

    @Override
    public int getType() {
        return 1;
    }
}
