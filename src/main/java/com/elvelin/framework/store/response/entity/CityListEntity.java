/*
 * Collects the cities that share one initials value under that letter.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;
import java.util.List;

public class CityListEntity implements Serializable {
    public String initials;
    public List<CityEntity> city;
}
