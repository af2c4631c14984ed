/*
 * Serializable group that pairs a type string with a DATA list of MainPageEntity records.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;
import java.util.List;

public class WorthBuyEntity implements Serializable {
    public String type;
    public List<MainPageEntity> DATA;
}
