/*
 * Turns an order's status, ship type and receive state into a display label. getStatusText checks
 * the predicates in a fixed order and returns the label of the first match. Combinations matched
 * by none of them get an empty string. The mark argument is not stored.
 */
package app.order.status;

public class OrderStatus2 {
    public int status;
    public int shipType;
    public int receiveState;
    public boolean selfPickup;

    public OrderStatus2(int status,int shipType,int receiveState,int mark,boolean selfPickup) {
        this.status = status;
        this.shipType =shipType;
        this.receiveState = receiveState;
        this.selfPickup = selfPickup;
    }

    public String getStatusText() {
        if (isAwaitingPayment()) {
            return "待付款";
        }else if (isPendingShipment()) {
            // Self-pickup only changes the pending-shipment label. Every other label ignores it.
            if (selfPickup) {
                return "待自提";
            }else {
                return "待发货";
            }
        }else if (isAwaitingReceipt()) {
            return "待收货";
        }else if (isCompleted()) {
            return "已完成";
        }else if (isRejected()||isCanceled()) {
            return "已取消";
        }else if (isClosed()) {
            return "已关闭";
        }else {
            return "";
        }
    }

    public boolean isCanceled() {
        return status == 4;
    }

    public boolean isRejected() {
        return status == 3;
    }

    public boolean isCompleted() {
        return status == 5;
    }

    public boolean isClosed() {
        return status == 6;
    }

    public boolean isPendingShipment() {
        // Status 2 is split by receiveState: 0 is pending shipment and 1 is awaiting receipt. Both
        // also require shipType 1, so any other status-2 combination gets an empty label.
        return status == 2 && shipType == 1 && receiveState == 0;
    }

    public boolean isAwaitingPayment() {
        return status == 1;
    }

    public boolean isAwaitingReceipt() {
        return status == 2 && shipType == 1 && receiveState == 1;
    }

}
