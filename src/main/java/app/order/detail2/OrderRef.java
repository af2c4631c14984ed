/*
 * Immutable-shaped value pairing an order code with its label and a selection flag that defaults
 * to false.
 */
package app.order.detail2;

public class OrderRef {

    public String code;
    public String label;
    public boolean selected;

    public OrderRef(String code, String label, boolean selected) {
        this.code = code;
        this.label = label;
        this.selected = selected;
    }

    public OrderRef(String code, String label) {
        this(code,label,false);
    }

}
