/*
 * Serializable option item that pairs a value with a display name and also carries Id, state and
 * mast_id strings, with toString returning only the name.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class MyGuideSpinnerEntity implements Serializable {

    /**
     * Leaves every field null; fill them later through the setters or by direct assignment.
     */
    public MyGuideSpinnerEntity() {
    }

    /**
     * Factory for the value/name case; Id, state and mast_id stay null.
     */
    public static MyGuideSpinnerEntity create(String value, String name) {
        return new MyGuideSpinnerEntity(value, name);
    }
    /**
     * Private, so outside code reaches this two-argument form only through create.
     */
    private MyGuideSpinnerEntity(String value, String name) {
        super();
        this.value = value;
        this.name = name;
    }

    public String value;
    public String name;
    public String Id;
    public String state;
    public String mast_id;


    public String getId() {
        return Id;
    }

    public String getMast_id() {
        return mast_id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setMast_id(String mast_id) {
        this.mast_id = mast_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns name as it stands, so a null name yields null rather than the text "null".
        return name;
    }
}
