/*
 * Serializable request whose action is preset to get_redenvelope_auth; the caller sets the seller.
 */
package com.elvelin.framework.activity.req;

import java.io.Serializable;

public class RedEnvelopeEnterReq implements Serializable {
    public String RedEnvelopeAction = "get_redenvelope_auth";
    public String dxm_seller ;
}
