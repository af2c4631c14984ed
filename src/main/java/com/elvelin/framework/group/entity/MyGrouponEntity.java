/*
 * Serializable group order record with groupon id, order number, goods name, image, spec, group
 * price and an int state.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class MyGrouponEntity implements Serializable {
    public long groupon_id;
    public String order_no;
    public String name;
    public String img;
    public String spec;
    public double groupon_price;
    public int state;
}
