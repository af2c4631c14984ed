// Stand-in for the smarttop address selector's com.smarttop.library.bean.Street (not served here).
package com.smarttop.library.bean;

import java.io.Serializable;

/** A street picked in the address selector: its name and its administrative code. */
public class Street implements Serializable {
    public String name;
    public String code;

    public Street(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
