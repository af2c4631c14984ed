/*
 * Request for get_customer_list, with browse_type starting at one and keyword empty rather than
 * null.
 */
package com.elvelin.framework.custom.req;

import java.io.Serializable;

public class CustomerListReq implements Serializable {
    public String RewardTaskAction = "get_customer_list";
    public int seller_id;
    public int browse_type = 1;
    public String keyword = "";
}
