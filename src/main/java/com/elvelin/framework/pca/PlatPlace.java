/*
 * Serializable flat place record holding an id, a parent id and a name, with no behaviour.
 */
package com.elvelin.framework.pca;

import java.io.Serializable;

public class PlatPlace implements Serializable {
    public int area_id;
    public int parent_id;
    public String area_name;
}
