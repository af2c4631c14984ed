/*
 * Serializable group with a logo, a name and a long vid, nesting a list of SquareMainEntity
 * sections.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;
import java.util.List;

public class SquareEntity implements Serializable {
    public List<SquareMainEntity> Data;
    public String logo;
    public String name;
    public long vid;
}
