/*
 * Holds the fields every list item shares, copied from a server message, with sendtime formatted
 * as yyyy-MM-dd HH:mm:ss by CalendarUtils; subclasses report their type.
 */
package app.message.item;

import com.elvelin.framework.message_v3.entity.MessageListRes;

import app.util.CalendarUtils;

public abstract class BaseMessageItem {
    public String title;
    public String alert;
    public String time;

    public abstract int getType();

    public BaseMessageItem(MessageListRes.Message message) {
        this.title = message.title;
        this.alert = message.alert;
        this.time = CalendarUtils.formatJsonDate("yyyy-MM-dd HH:mm:ss", message.sendtime);
    }
}
