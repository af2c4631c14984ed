/*
 * Serializable holder for one url string inside DetailEntity.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class DetailF3Entity implements Serializable{
    public String url;
}
