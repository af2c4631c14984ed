/*
 * Serializable pair of a type id and type name, both strings.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class F1Entity implements Serializable {
    public String type_id;
    public String type_name;
}
