package app.message.item;

import com.elvelin.framework.message_v3.entity.MessageListRes;

/**
 * Type 3 item that holds only the base fields.
 */
public class GuideMessageItem extends BaseMessageItem{
    @Override
    public int getType() {
        return 3;
    }

    public GuideMessageItem(MessageListRes.Message message) {
        super(message);
    }
}
