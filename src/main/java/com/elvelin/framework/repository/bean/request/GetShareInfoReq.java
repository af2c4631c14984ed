/*
 * Serializable request with a fixed action name; the caller supplies only the seller id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetShareInfoReq implements Serializable {
    public String RewardTaskAction = "ShareShopCarInfo";
    public String seller_id;

    public GetShareInfoReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
