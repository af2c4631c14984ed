/*
 * Describes one action button: its label, colour ints for text, background and stroke, and the
 * action it triggers. Being Serializable, it can travel in a Bundle or Intent extra.
 */
package com.elvelin.framework.ralvitec.detail;

import java.io.Serializable;

public class ActionItem implements Serializable {

    public static final int ACTION_PAY = 1;
    public static final int ACTION_CANCEL = 2;
    public static final int ACTION_REFUND = 3;

    public String name;
    public int nameColor;
    public int bgColor;
    public int strokeColor;
    /**
     * Expected to hold one of the ACTION_ constants; the constructor does not check it.
     */
    public int action;

    public ActionItem(String name, int nameColor, int bgColor, int strokeColor, int action) {
        this.name = name;
        this.nameColor = nameColor;
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.action = action;
    }

}
