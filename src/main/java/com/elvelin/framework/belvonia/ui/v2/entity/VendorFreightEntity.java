/*
 * Freight for one vendor id, given both as a double and as a string, together with free_amount.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class VendorFreightEntity implements Serializable {

    public long vendor;
    public double freight;
    public String freight_str;
    public double free_amount;
}
