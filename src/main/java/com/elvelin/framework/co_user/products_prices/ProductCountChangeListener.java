package com.elvelin.framework.co_user.products_prices;

public interface ProductCountChangeListener {

    /**
     * 数量变更
     *
     * @param product 产品
     * @param count   新的数量
     */
    void onNewCount(Product product, int count);

    /**
     * 添加商品
     */
    void onAdd(Product product);

    /**
     * 减少商品
     */
    void onMinus(Product product);
}
