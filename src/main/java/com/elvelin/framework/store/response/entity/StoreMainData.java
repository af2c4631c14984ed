/*
 * Main page payload: stores grouped by province, plus the share info for that page.
 */
package com.elvelin.framework.store.response.entity;

import com.elvelin.framework.group.entity.GroupShareEntity;

import java.io.Serializable;
import java.util.List;

public class StoreMainData implements Serializable {
    public List<ProvinceStoreEntity> store;
    public GroupShareEntity share_info; //分享内容
}
