package app.order.list2;

/**
 * Tab code and display title pair for the order list.
 */
public class TabItem {
    public String code;
    public String title;

    public TabItem(String code,String title) {
        this.code = code;
        this.title = title;
    }
}
