/*
 * Serializable order line item made of a numeric goods id plus name, spec, prices, quantity and
 * image, all stored as strings.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class ProductEntity implements Serializable {

    public long goods_id;
    public String name;
    public String spec;
    public String cost_price;
    public String market_price;
    public String goods_nums;
    public String img;
}
