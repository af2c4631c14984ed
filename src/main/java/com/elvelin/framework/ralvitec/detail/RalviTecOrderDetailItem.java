/*
 * Serializable row contract whose getType code selects which view holder the adapter builds.
 */
package com.elvelin.framework.ralvitec.detail;

import java.io.Serializable;

public interface RalviTecOrderDetailItem extends Serializable {
    int TYPE_DIVIDOR = 0;
    int TYPE_NORMAL = 1;
    int TYPE_CLICKABLE = 2;
    int getType();
}
