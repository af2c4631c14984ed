/*
 * Serializable pair of a double Amount with its display Name.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class BalanceEntity implements Serializable{
    public double Amount;
    public String Name;
}
