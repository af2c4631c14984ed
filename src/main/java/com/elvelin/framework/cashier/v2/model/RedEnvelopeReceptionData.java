/*
 * Serializable holder for one page of red envelope reception items and that page number.
 */
package com.elvelin.framework.cashier.v2.model;

import com.elvelin.framework.cashier.response.RedEnvelopeReceptionRes;

import java.io.Serializable;
import java.util.List;

public class RedEnvelopeReceptionData implements Serializable {
    public List<RedEnvelopeReceptionRes.Item> data;
    public int page;
}
