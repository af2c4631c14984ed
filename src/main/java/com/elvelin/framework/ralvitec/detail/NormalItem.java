/*
 * A name/value detail row with an optional value color; a valueColor of 0 makes the adapter fall
 * back to dark text.
 */
package com.elvelin.framework.ralvitec.detail;

public class NormalItem implements RalviTecOrderDetailItem {

    public String name;
    public String value;
    public int valueColor;

    public NormalItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NormalItem(String name, String value, int valueColor) {
        this(name, value);
        this.valueColor = valueColor;
    }

    @Override
    public int getType() {
        return TYPE_NORMAL;
    }
}
