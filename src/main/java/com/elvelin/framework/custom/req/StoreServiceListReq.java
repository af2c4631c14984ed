/*
 * Request for get_tjstoreService_list; store_Service_id starts empty rather than null, while
 * begin_time, end_time and interval start null until set.
 */
package com.elvelin.framework.custom.req;

import java.io.Serializable;

public class StoreServiceListReq implements Serializable {
    public String RewardTaskAction = "get_tjstoreService_list";   //请求动作
    public int seller_id;                                         //商户
    public String store_Service_id = "";                          //门店服务id
    public String begin_time;
    public String end_time;
    public String interval;
}
