/*
 * One goods type: a display name and a numeric id.
 */
package com.elvelin.framework.zensanex.v2.response.entity;

import java.io.Serializable;

public class GoodsTypeEntity implements Serializable {

    public String type_name;
    public long type_id;
}
