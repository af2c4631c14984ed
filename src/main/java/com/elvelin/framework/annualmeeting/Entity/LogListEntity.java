/*
 * Serializable row pairing a name with a double amount; LogAdapter renders one of these per list
 * item.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;

public class LogListEntity implements Serializable {
    public String name;
    public double amount;
}
