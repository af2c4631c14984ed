/*
 * Serializable holder for a location: province, city, district, street address and
 * latitude/longitude.
 */
package com.elvelin.framework.auth.entity;

import java.io.Serializable;

public class AddressEntity implements Serializable {
    public String province;
    public String city;
    public String district;
    public String address;
    public double lat;
    public double lng;
}
