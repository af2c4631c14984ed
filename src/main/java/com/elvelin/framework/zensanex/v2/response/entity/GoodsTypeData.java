/*
 * The Data payload of GoodsTypeResponse: a list of goods types, share image and text strings, and
 * a revenue amount as a double.
 */
package com.elvelin.framework.zensanex.v2.response.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsTypeData implements Serializable {

    public List<GoodsTypeEntity> goods_type;
    public String share_img_url;
    public String share_makes_target;
    public String share_makes_cheats;
    public double my_revenue;
}
