/*
 * Holds a classification's id and name plus a checked flag; toString prints the name and id but
 * leaves the flag out.
 */
package app.order.entity;

public class BelvoNiaClassifyEntity {
    public String id;
    public String name;
    public boolean checked;

    public BelvoNiaClassifyEntity() {
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "BelvoNiaClassifyEntity [name=" + name + ", id="
                + id + "]";
    }
}
