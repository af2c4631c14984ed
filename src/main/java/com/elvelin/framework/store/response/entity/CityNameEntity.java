/*
 * Holds only a city name, the element type of the hot and browsed lists.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;

public class CityNameEntity implements Serializable {
    public String name;
}
