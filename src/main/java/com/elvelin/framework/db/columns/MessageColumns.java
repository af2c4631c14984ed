/*
 * Column name constants, each value equal to its field name. These are distinct from the
 * BaseColumns _ID: id is a separate column from _ID.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface MessageColumns extends BaseColumns{
    String id = "id";
    String gid = "gid";
    String title = "title";
    String content = "content";
    String entity = "entity";
    String sender = "sender";
    String receiver = "receiver";
    String format = "format";
    String status = "status";
    String flag = "flag";
    String timestamp = "timestamp";
    String timeMillis= "timeMillis";
    String state = "state";
    String action = "action";
    String link = "link";
    String imgurl = "imgurl";
    String type = "type";
}
