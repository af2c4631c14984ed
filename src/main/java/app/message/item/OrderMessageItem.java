/*
 * Adds order details to a message item. linked is true only when islink is exactly "1", and each
 * of the three order flags compares ordersource with one fixed name, so at most one flag is true.
 * getType returns 2 whichever push type produced the item.
 */
package app.message.item;

import com.elvelin.framework.message_v3.entity.MessageListRes;

public class OrderMessageItem extends BaseMessageItem {
    public boolean linked;

    public String orderId;

    public boolean mallOrder;

    public boolean welbeNixOrder;

    public boolean perfectFulfillmentOrder;

    @Override
    public int getType() {
        return 2;
    }

    public OrderMessageItem(MessageListRes.Message message) {
        super(message);
        this.linked = "1".equals(message.islink);
        this.orderId = message.orderid;
        this.mallOrder = "商城订单".equals(message.ordersource);
        this.welbeNixOrder = "轻店订单".equals(message.ordersource);
        this.perfectFulfillmentOrder = "完美履约订单".equals(message.ordersource);
    }
}
