/*
 * A list entry holding one brand's products. Its type 0 differs from ProductItem's 1, so anything
 * reading getType can tell header rows from product rows.
 */
package app.ui.pricelist;

import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.ProductsPricesAdapterItem;

/**
 * The header row of one brand's group.
 */
public class BrandItem implements ProductsPricesAdapterItem {

    public BrandProducts brandProducts;

    public BrandItem(BrandProducts brandProducts) {
        this.brandProducts = brandProducts;
    }

    @Override
    public int getType() {
        return 0;
    }
}
