/*
 * Order line item that adds a free-text description and an attribute string to the inherited goods
 * fields.
 */
package com.elvelin.framework.myself.custom.order;

import com.elvelin.framework.myshop.entity.OrdergoodsEntity;

import java.io.Serializable;

public class PayoffGoodEntity extends OrdergoodsEntity implements Serializable {
    public String desc; // 商品描述
    public String spec; // 商品属性
}
