/*
 * Serializable store-service row with four string fields and no behaviour.
 */
package com.elvelin.framework.custom.entity;

import java.io.Serializable;

public class StoreServiceEntity implements Serializable {
    public String storeServiceId;
    public String num;
    public String imgUrl;
    public String title;
}
