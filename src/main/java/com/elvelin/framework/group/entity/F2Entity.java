/*
 * Serializable item with id, title, image and a jump_type with its jump_value.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class F2Entity implements Serializable {
    public long Id;
    public String title;
    public String img;
    public int jump_type;
    public String jump_value;
}
