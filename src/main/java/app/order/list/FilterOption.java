/*
 * Status code sent with order-list requests, paired with its display label.
 */
package app.order.list;

public class FilterOption {
    public String code;
    public String label;

    public FilterOption(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
