/*
 * Column name constants for a seller id, name and avatar, plus the BaseColumns names.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface SellerInfoColumns extends BaseColumns {
    String seller_id = "seller_id";
    String name = "name";
    String avatar = "avatar";
}
