/*
 * Serializable prize record holding an id, name, image reference and numeric type.
 */
package com.elvelin.framework.lottery.entry;

import java.io.Serializable;

public class LotteryEntry implements Serializable {
    public int id;
    public String name;
    public String img;
    public int type;
}
