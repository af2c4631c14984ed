/*
 * Serializable record with a long model value, name, content and link strings, and int type and
 * order values.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class MainPageV3Entity implements Serializable {
    public long model;
    public String name;
    public String content;
    public String link;
    public int type;
    public int order;
}
