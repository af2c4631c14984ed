/*
 * Groups a classification name and id with a list of strings. The list is stored and returned by
 * reference, so changes a caller makes to it show through getList.
 */
package app.order.entity;

import java.util.ArrayList;

public class ClassifyEntity {
    public String classifyName;
    public String id;
    /**
     * Stays null until setList is called; toString then prints null for it.
     */
    public ArrayList<String> list;
    public String getClassifyName() {
        return classifyName;
    }
    public ArrayList<String> getList() {
        return list;
    }
    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setList(ArrayList<String> list) {
        this.list = list;
    }
    @Override
    public String toString() {
        return "ClassifyEntity [classifyName=" + classifyName + ", id=" + id
                + ", list=" + list + "]";
    }
    
}
