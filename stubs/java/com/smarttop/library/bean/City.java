// Stand-in for the smarttop address selector's com.smarttop.library.bean.City (not served here).
package com.smarttop.library.bean;

import java.io.Serializable;

/** A city picked in the address selector: its name and its administrative code. */
public class City implements Serializable {
    public String name;
    public String code;

    public City(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
