// Stand-in for the smarttop address selector's com.smarttop.library.bean.Province (not served here).
package com.smarttop.library.bean;

import java.io.Serializable;

/** A province picked in the address selector: its name and its administrative code. */
public class Province implements Serializable {
    public String name;
    public String code;

    public Province(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
