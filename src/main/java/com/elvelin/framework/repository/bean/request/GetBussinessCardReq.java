/*
 * Serializable request with a fixed action name and type "1"; only the seller id comes from the
 * caller.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetBussinessCardReq implements Serializable {
    public String RewardTaskAction = "AERCardInformation";
    public String seller_id;
    public String type = "1";

    public GetBussinessCardReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
