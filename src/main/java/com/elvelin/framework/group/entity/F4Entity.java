/*
 * Serializable goods record with id, name, image, spec, market and group prices, groupon_number
 * and an is_new int.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

/**
 * 商品
 */

public class F4Entity implements Serializable{
    public long goods_id;
    public String name;
    public String img;
    public String spec;
    public double market_price;
    public double groupon_price;
    public int groupon_number;
    public int is_new;
}
