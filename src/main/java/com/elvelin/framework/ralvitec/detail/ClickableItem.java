/*
 * A name/value detail row that also carries an int action code, which the adapter shows as a
 * tappable row.
 */
package com.elvelin.framework.ralvitec.detail;

public class ClickableItem extends NormalItem {

    public static final int ACTION_SERVICE_ITEM = 1;

    public int action;

    public ClickableItem(String name, String value, int action) {
        super(name, value);
        this.action = action;
    }

    @Override
    public int getType() {
        return TYPE_CLICKABLE;
    }
}
