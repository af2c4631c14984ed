/*
 * A Serializable filter option with a string Id, a display name and a checked flag.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class FilterEntity implements Serializable {

    public String Id;
    public String name;
    public boolean checked;
}
