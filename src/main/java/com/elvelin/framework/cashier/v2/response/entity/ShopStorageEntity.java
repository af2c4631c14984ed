/*
 * Pairs a storage id with its storage name.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class ShopStorageEntity implements Serializable {
    public String storageid;
    public String storagename;
}
