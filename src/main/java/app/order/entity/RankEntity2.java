/*
 * Holds a rank id and name; toString labels its output RankEntity.
 */
package app.order.entity;

public class RankEntity2 {
    public String id;
    public String name;

    public RankEntity2() {
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "RankEntity [id=" + id + ", name=" + name + "]";
    }
}
