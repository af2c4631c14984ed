/*
 * Request body for fetching red envelopes, with a seller field and an integer value array.
 */
package com.elvelin.framework.cashier.v2.req;

import java.io.Serializable;

public class RedEnvelopeReq implements Serializable {
    public String RedEnvelopeAction = "get_redenvelope";
    public String dxm_seller = "";
    public int[] vals;
    public RedEnvelopeReq(){
    }
}
