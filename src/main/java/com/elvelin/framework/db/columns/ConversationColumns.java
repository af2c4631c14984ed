/*
 * Column name constants, each equal to its field name. BaseColumns also supplies _ID and _COUNT.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface ConversationColumns extends BaseColumns {
    String chatId = "chatId";
    String title = "title";
    String desc = "desc";
    String timestamp = "timestamp";
    String timeMillis = "timeMillis";
    String unread = "unread";
    String icon = "icon";
    String type = "type";
}
