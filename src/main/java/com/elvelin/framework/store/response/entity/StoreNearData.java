/*
 * Splits stores into a followed list and a nearby list within one payload.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;
import java.util.List;

public class StoreNearData implements Serializable {
    public List<StoreEntity> collection_store;//关注门店
    public List<StoreEntity> near_store;//附近门店
}
