/*
 * Serializable holder of a catalog_Id together with a boolean isToast flag.
 */
package com.elvelin.framework.couponcenter.entity;

import java.io.Serializable;

public class CouponCenterIDEntity implements Serializable {

    public String catalog_Id;
    public boolean isToast;
}
