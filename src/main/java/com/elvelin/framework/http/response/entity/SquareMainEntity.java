/*
 * Serializable section that pairs a type string with its own MainPageEntity list.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;
import java.util.List;

public class SquareMainEntity implements Serializable {
    public List<MainPageEntity> Data;
    public String type;
}
