/*
 * Request for get_browse_statistics_detail; unlike the customer list request, browse_type here is
 * a string, and pageIndex starts paging at one.
 */
package com.elvelin.framework.custom.req;

import java.io.Serializable;

public class StatisticsDetailReq implements Serializable {
    public String RewardTaskAction = "get_browse_statistics_detail";
    public int seller_id;
    public String browse_type;
    public String targetID;
    public int pageIndex = 1;
    public String begin_time;
    public String end_time;
    public String interval;
}
