/*
 * Holds a numeric id with a display name, through plain getters and setters that do no checks.
 */
package app.belvonia.pair;

public class IdNameEntity {
    public int id;
    public  String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
