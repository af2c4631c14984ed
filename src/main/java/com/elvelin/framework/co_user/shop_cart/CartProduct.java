package com.elvelin.framework.co_user.shop_cart;

import com.elvelin.framework.co_user.products_prices.Product;

/**
 * A product in the cart, with its check mark. New cart rows start checked.
 */
public class CartProduct extends Product {

    public boolean checked = true;

    public CartProduct(Product product) {
        super(product);
    }
}
