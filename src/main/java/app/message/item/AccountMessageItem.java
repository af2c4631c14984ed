package app.message.item;

import com.elvelin.framework.message_v3.entity.MessageListRes;

/**
 * Type 4 item that holds only the base fields.
 */
public class AccountMessageItem extends BaseMessageItem {
    @Override
    public int getType() {
        return 4;
    }

    public AccountMessageItem(MessageListRes.Message message) {
        super(message);
    }
}
