/*
 * A promotion tag with a name, an image, an amount and an int type; GoodsDetailEntity and
 * ProductEntity keep lists of them.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class PromotionEntity implements Serializable {

    public String name;
    /*
     * 活动类型
     */
    public int type;

    public String img_url;

    public double amount;
}
