/*
 * Serializable holder pairing an errormsg string with an int type code.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class AuthResultEntity implements Serializable{

    public String errormsg;
    public int type;
}
