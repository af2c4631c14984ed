/*
 * Serializable record holding a contact address as address, city and area strings.
 */
package com.elvelin.framework.shanghurez.entry;

import java.io.Serializable;

public class ContactAddressEntity implements Serializable{
    public String address;
    public String city;
    public String area;
}
