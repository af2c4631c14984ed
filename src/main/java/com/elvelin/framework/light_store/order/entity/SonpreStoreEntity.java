/*
 * Serializable store option holding a value, its description and a boxed selection flag that stays
 * null until set.
 */
package com.elvelin.framework.light_store.order.entity;

import java.io.Serializable;

public class SonpreStoreEntity implements Serializable {

    public String Value;
    public String Description;
    public Boolean select;

}
