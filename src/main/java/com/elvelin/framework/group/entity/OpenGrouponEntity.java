/*
 * Serializable pair of a groupon id and a surplus count.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class OpenGrouponEntity implements Serializable {
    /**
     * 拼团ID
     */
    public long groupon_id;
    
    /**
     * 剩余数量
     */
    public int surplus;
}
