/*
 * Serializable tier entry: a numeric id, plus the name AttrListAdapter shows in the grid.
 */
package com.elvelin.framework.datashare.response.entity;

import java.io.Serializable;

/**
 * 数据分享：一档可选的流量/话费档位
 */
public class AttrEntity implements Serializable {
    public long attr_id;
    public String attr_name;
}
