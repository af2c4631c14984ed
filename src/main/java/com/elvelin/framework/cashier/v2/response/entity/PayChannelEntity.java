/*
 * One pay channel; PayActivity2VM builds its PayWay entries from the code and name.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

public class PayChannelEntity implements Serializable {
    public String code;
    public String name;
    public String input_str;
    public boolean checked;
}
