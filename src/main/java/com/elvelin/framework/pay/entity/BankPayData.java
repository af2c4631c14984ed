/*
 * Serializable holder of five plain string fields for a bank payment flow, with no behaviour of
 * its own.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class BankPayData implements Serializable {

    public String yeewebbackurl;
    public String yeesuccessurl;
    public String mucfcUrl;
    public String yeepayurl;
    public String mucfcName;
}
