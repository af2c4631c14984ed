package com.elvelin.framework.ixsania.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One brand of a stock-report task, with the sorts whose stock the seller enters.
 */
public class SellerTaskEntity implements Serializable {
    public String brand;
    public List<SellerTaskSubEntity> sorts;
}
