/*
 * Serializable holder of two strings, uname and pname, used as one row in draw lists.
 */
package com.elvelin.framework.lottery.entry;

import java.io.Serializable;

public class LotteryListEntry implements Serializable {
    public String uname;
    public String pname;
}
