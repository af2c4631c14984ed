/*
 * Serializable catalog entry pairing a catalog_Id with a name.
 */
package com.elvelin.framework.couponcenter.entity;

import java.io.Serializable;

public class CouponCenterEntity implements Serializable {

    public String catalog_Id;
    public String name;
}
