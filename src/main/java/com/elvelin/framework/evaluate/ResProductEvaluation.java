/*
 * Serializable record of one product evaluation row as received, with every value, including
 * counts and the time, held as a string.
 */
package com.elvelin.framework.evaluate;

import java.io.Serializable;

public class ResProductEvaluation implements Serializable {
    public String rid;
    public String goodsid;
    public String img_url;
    public String goodssname;
    public String zcount;
    public String sortid;
    public String sortname;
    public String allcount;
    public String sys_time;
}
