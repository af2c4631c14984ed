/*
 * Serializable pairing of a version string with three named string links. The constructor sets
 * only the version, so apis stays null unless it is assigned.
 */
package com.elvelin.framework.pca;

import java.io.Serializable;

public class PlacesVersionAndLinks implements Serializable {
    public String version;
    public PlacesVersionAndLinks.Links apis;

    public static class Links implements Serializable {
        public String min;
        public String tree;
        public String normal;
    }

    public PlacesVersionAndLinks(String version){
        this.version = version;
    }
}
