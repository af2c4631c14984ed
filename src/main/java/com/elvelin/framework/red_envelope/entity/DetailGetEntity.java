/*
 * Serializable row for one envelope in a detail list; every field is text except the int value.
 */
package com.elvelin.framework.red_envelope.entity;

import java.io.Serializable;

public class DetailGetEntity implements Serializable {
    public int value;
    public String name;
    public String img;
    public String time;
    public String open;//true false
}
