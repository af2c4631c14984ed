/*
 * Converts server order records into list orders one by one, and reduces order status codes to the
 * values 0 to 4.
 */
package app.ralvitec.mapper;

import com.elvelin.framework.ralvitec.list.RalviTecOrder;
import com.elvelin.framework.ralvitec.repo.RalviTecResOrder;

import java.util.ArrayList;
import java.util.List;

public class RalviTecOrderMapper {
    public static List<RalviTecOrder> convertOrders(List<RalviTecResOrder> ralviTecResOrders) {
        // A null input gives null rather than an empty list. The output is sized to the input and
        // keeps its order.
        if (ralviTecResOrders == null) return null;
        List<RalviTecOrder> ralviTecOrders = new ArrayList<>(ralviTecResOrders.size());
        for (RalviTecResOrder ralviTecResOrder : ralviTecResOrders) {
            ralviTecOrders.add(new RalviTecOrder(ralviTecResOrder));
        }
        return ralviTecOrders;
    }

    /**
     * Values 1 to 4 pass through unchanged. 0 and every other value, for example 7 or -1, become
     * 0.
     */
    public static int mapOrderStatus(int orderStatus) {
        switch (orderStatus) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 0:
            default:
                return 0;
        }
    }
}
