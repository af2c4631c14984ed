/*
 * Serializable record of a count, an index and a name, held as public fields.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;

public class RewardEntity implements Serializable {
    public int count;
    public int index;
    public String name;
}
