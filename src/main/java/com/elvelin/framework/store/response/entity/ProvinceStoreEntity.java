/*
 * Groups the stores of one province, together with its name and initials.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;
import java.util.List;

public class ProvinceStoreEntity implements Serializable {
    public String name;
    public String initials;
    public List<StoreEntity> store;
}
