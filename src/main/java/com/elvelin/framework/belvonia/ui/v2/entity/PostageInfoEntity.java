/*
 * Vendor postage data for one cart group; TrolleyDialogFragment reads vendor_name from it for its
 * option labels.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class PostageInfoEntity implements Serializable {

    public long vendor_id;
    public String vendor_name;
    public String vendor_logo;
    public double free_postage;
    public double vendor_postage;
    public String postage_desc;
    /**
     * A selection flag that sits alongside the vendor's postage figures.
     */
    public boolean checked;

}
