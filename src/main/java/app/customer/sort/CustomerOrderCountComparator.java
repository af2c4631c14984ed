/*
 * Sorts customers by order count, largest first. A null or empty count counts as 0. Other text
 * goes to Integer.parseInt, which throws for decimals or non-numbers.
 */
package app.customer.sort;

import com.elvelin.framework.myshop.entity.CustomerManagerEntity;

import java.util.Comparator;

public class CustomerOrderCountComparator implements Comparator<CustomerManagerEntity> {
    public CustomerOrderCountComparator() {
    }

    @Override
    public int compare(CustomerManagerEntity o1, CustomerManagerEntity o2) {
        int data1 = o1.getOrder_count() == null || "".equals(o1.getOrder_count()) ? 0 : Integer.parseInt(o1.getOrder_count());
        int data2 = o2.getOrder_count() == null || "".equals(o2.getOrder_count()) ? 0 : Integer.parseInt(o2.getOrder_count());
        // Returns -1 when the first customer's count is larger, which puts larger counts earlier.
        return data1 > data2 ? -1 : data1 < data2 ? 1 : 0;
    }
}
