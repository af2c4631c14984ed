/*
 * Mutable id and label pair with a selection flag; the two-argument constructor starts it
 * unselected.
 */
package app.order.detail;

public class OrderKey {
    public String id;
    public String label;
    public boolean selected;

    public OrderKey(String id, String label) {
        this(id, label, false);
    }

    public OrderKey(String id, String label, boolean selected) {
        this.id = id;
        this.label = label;
        this.selected = selected;
    }
}
