/*
 * Maps an order state code string to its display label: null gives null, "199" gives an empty
 * label, and any unlisted code gives "其它".
 */
package app.order;

public class OrderStatus2 {

    public static String getStatusText(String status) {
        if (null == status) {
            return null;
        }
        switch (status) {
            case "0": return "待支付";
            case "199": return "";
            case "3": return "已完成";
            case "11": return "已取消";
            case "100": return "待受理";
            case "101": return "待收货";
            case "102": return "待发货";
            case "103": return "待确认";
            default: return "其它";
        }
    }
}
