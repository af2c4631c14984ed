package com.elvelin.framework.ixsania.entity;

import java.io.Serializable;

/**
 * One sort of a brand and the stock entered for it.
 */
public class SellerTaskSubEntity implements Serializable {
    public String sortname;
    public String stock;
}
