/*
 * Serializable data for one row of WeaponSubAdapter: texts, a numeric update time, image URLs and
 * two loaded flags.
 */
package com.elvelin.framework.weapon.entity;

import java.io.Serializable;
import java.util.List;

public class WeaponSubEntity implements Serializable{
    public String id;
    public String title;
    public String updatetime;
    public long updatetimeInt;
    public String desc;
    public List<String> imgUrls;
    public boolean imgLoaded;
    public boolean qrcodeLoaded;
}
