/*
 * Serializable holder of a prepay order's string fields, including a nonce, timestamp and
 * signature, with no logic.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class PrepayData implements Serializable {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String mpackage;
    public String noncestr;
    public String timestamp;
    public String sign;
}
