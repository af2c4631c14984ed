/*
 * A message item with only the base fields, reporting type 1; MessageListViewModel builds it for
 * push type 1.
 */
package app.message.item;

import com.elvelin.framework.message_v3.entity.MessageListRes;

public class SystemMessageItem extends BaseMessageItem {
    @Override
    public int getType() {
        return 1;
    }

    public SystemMessageItem(MessageListRes.Message message) {
        super(message);
    }
}
