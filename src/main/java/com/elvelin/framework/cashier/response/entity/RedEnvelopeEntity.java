/*
 * Serializable record of a url string plus int total and value fields.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class RedEnvelopeEntity implements Serializable {

    public String url;
    public int total;
    public int value;
}
