/*
 * Maps push type numbers to display names: -1, 1, 2, 3, 4 and 6 each have one, and any other
 * number gets an empty string.
 */
package app.message;

public class MessageTypeNames {
    public static String getTypeName(int type) {
        if (type == -1) {
            return "客户消息";
        } else if (type == 1) {
            return "系统消息";
        } else if (type == 2) {
            return "订单消息";
        } else if (type == 3) {
            return "小蜜指南";
        } else if (type == 4) {
            return "账户管家";
        } else if (type == 6) {
            return "销售单消息";
        }
        return "";
    }
}
