/*
 * Single city with its name, code and the initials letter used for grouping.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;

public class CityEntity implements Serializable {
    public String city_name;
    public String city_code;
    public String initials;
}
