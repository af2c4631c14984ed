/*
 * Groups cities for a picker: full lists keyed by initials, plus hot and browsed names.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;
import java.util.List;

public class CityDataEntity implements Serializable {
    public List<CityListEntity> city;
    public List<CityNameEntity> hot_city;
    public List<CityNameEntity> browse_city;
}
