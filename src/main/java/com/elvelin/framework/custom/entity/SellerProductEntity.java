/*
 * Serializable product row whose fields, price and num included, are all held as strings.
 */
package com.elvelin.framework.custom.entity;

import java.io.Serializable;

public class SellerProductEntity implements Serializable {
    public String product_ID;
    public String img_url;
    public String sortName;
    public String price;
    public String num;
}
