// Stand-in for the smarttop address selector's com.smarttop.library.bean.County (not served here).
package com.smarttop.library.bean;

import java.io.Serializable;

/** A county picked in the address selector: its name and its administrative code. */
public class County implements Serializable {
    public String name;
    public String code;

    public County(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
