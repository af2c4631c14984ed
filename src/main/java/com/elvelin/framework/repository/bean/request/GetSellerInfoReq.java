/*
 * Serializable request with a fixed action name; only the seller id is supplied by the caller.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetSellerInfoReq implements Serializable {
    public String RewardTaskAction = "AERClerkInformation";
    public String seller_id;

    public GetSellerInfoReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
