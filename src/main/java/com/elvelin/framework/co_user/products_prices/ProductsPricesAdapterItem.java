package com.elvelin.framework.co_user.products_prices;

/**
 * A row of a list built from brand groups: type 0 is a brand header, 1 a product.
 */
public interface ProductsPricesAdapterItem {

    int getType();
}
