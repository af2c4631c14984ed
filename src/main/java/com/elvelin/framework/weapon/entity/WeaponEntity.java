/*
 * Serializable group that pairs a theme_name with its list of WeaponSubEntity items.
 */
package com.elvelin.framework.weapon.entity;

import java.io.Serializable;
import java.util.List;

public class WeaponEntity implements Serializable{
    public String theme_name;
    public List<WeaponSubEntity> armList;
}
