/*
 * Serializable brand record with a numeric id, a name and a checked flag; the two-argument
 * constructor leaves checked false.
 */
package com.elvelin.framework.auth.entity;

import java.io.Serializable;

public class BrandEntity implements Serializable {

    public long Id;
    public String Name;
    public boolean checked;

    public BrandEntity() {
    }

    public BrandEntity(long id, String name) {
        Id = id;
        Name = name;
    }
}
