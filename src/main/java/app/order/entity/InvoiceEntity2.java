/*
 * Pairs an id with a context text; only the text has a getter, and toString labels its output
 * InvoiceEntity.
 */
package app.order.entity;

public class InvoiceEntity2 {
    public String id;
    public String context;
    public String getContext() {
        return context;
    }
    public void setContext(String context) {
        this.context = context;
    }
    public void setId(String id) {
        this.id = id;
    }
    @Override
    public String toString() {
        return "InvoiceEntity [id=" + id + ", context=" + context + "]";
    }
}
