/*
 * Serializable message details: a type code with goods id, order number and link.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

public class MsgInfoEntity implements Serializable {
    public int stype;
    public String goods_id;
    public String order_no;
    public String link_url;
}
