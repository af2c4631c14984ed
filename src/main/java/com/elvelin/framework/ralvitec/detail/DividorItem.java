/*
 * A row with no content that only reports the divider view type.
 */
package com.elvelin.framework.ralvitec.detail;

public class DividorItem implements RalviTecOrderDetailItem {
    @Override
    public int getType() {
        return TYPE_DIVIDOR;
    }
}
