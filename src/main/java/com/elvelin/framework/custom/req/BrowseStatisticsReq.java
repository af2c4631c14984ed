/*
 * Request for get_browse_statistics; begin_time, end_time and interval stay null unless the caller
 * fills them.
 */
package com.elvelin.framework.custom.req;

import java.io.Serializable;

public class BrowseStatisticsReq implements Serializable {
    public String RewardTaskAction = "get_browse_statistics";
    public int seller_id;
    public String begin_time;
    public String end_time;
    public String interval;
}
