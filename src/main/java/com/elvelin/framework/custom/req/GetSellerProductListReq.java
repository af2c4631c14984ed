/*
 * Request for get_seller_productlist; products_id starts empty, not null, while the three time
 * fields start null.
 */
package com.elvelin.framework.custom.req;

import java.io.Serializable;

public class GetSellerProductListReq implements Serializable {
    public String RewardTaskAction = "get_seller_productlist";
    public int seller_id;
    public String products_id = "";
    public String begin_time;
    public String end_time;
    public String interval;
}
