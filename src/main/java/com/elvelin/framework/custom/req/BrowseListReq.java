/*
 * Request for get_browse_list; paging starts at page one and seller_id is zero until assigned.
 */
package com.elvelin.framework.custom.req;

import java.io.Serializable;

public class BrowseListReq implements Serializable {
    public String RewardTaskAction = "get_browse_list";
    public int seller_id;
    public int page_index = 1;
}
