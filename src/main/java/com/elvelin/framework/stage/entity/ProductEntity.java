package com.elvelin.framework.stage.entity;

import java.io.Serializable;

/**
 * 生成订单（POST）
 * （Object（包含Object和数组））JSON字段	Number类型	说明
 * product_id	long	商品ID
 * price	Number	商品价格（非必填）
 * num	Number	商品数量
 */

public class ProductEntity implements Serializable {
    /**
     * Field names match the JSON keys of the order request, so renaming breaks serialization.
     */
    public long product_id;
    public double price;
    public int num;
}
