/*
 * Sorts customers by order amount, largest first. A null or empty amount counts as 0. Other text
 * is parsed with Double.parseDouble, which throws NumberFormatException for non-numbers.
 */
package app.customer.sort;

import com.elvelin.framework.myshop.entity.CustomerManagerEntity;

import java.util.Comparator;

public class CustomerOrderAmountComparator implements Comparator<CustomerManagerEntity> {
    public CustomerOrderAmountComparator() {
    }

    @Override
    public int compare(CustomerManagerEntity o1, CustomerManagerEntity o2) {
        double data1 = o1.getOrder_amount() == null || "".equals(o1.getOrder_amount()) ? 0 : Double.parseDouble(o1.getOrder_amount());
        double data2 = o2.getOrder_amount() == null || "".equals(o2.getOrder_amount()) ? 0 : Double.parseDouble(o2.getOrder_amount());
        // Returns -1 when the first customer's amount is larger, which puts larger amounts
        // earlier.
        return data1 > data2 ? -1 : data1 < data2 ? 1 : 0;
    }
}
