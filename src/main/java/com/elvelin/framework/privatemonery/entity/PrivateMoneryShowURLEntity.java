/*
 * Serializable pair of a vUrl string and its note text.
 */
package com.elvelin.framework.privatemonery.entity;

import java.io.Serializable;

public class PrivateMoneryShowURLEntity implements Serializable {
    public String vUrl;
    public String note;
}
