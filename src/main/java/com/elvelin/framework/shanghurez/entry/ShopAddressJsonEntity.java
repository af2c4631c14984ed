/*
 * Serializable address record split into province, city, district and street parts, with latitude
 * and longitude held as doubles rather than strings.
 */
package com.elvelin.framework.shanghurez.entry;

import java.io.Serializable;

public class ShopAddressJsonEntity implements Serializable{
    public String titile;
    public String address;
    public String province;
    public String city;
    public String district;
    public String streetName;
    public String streetNumber;

    public double latitude;
    public double longitude;
}
