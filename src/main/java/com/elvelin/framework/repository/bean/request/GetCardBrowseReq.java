/*
 * Serializable paged request for card browse records: the caller supplies seller id, type, page
 * index and page size, and the action name is fixed.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetCardBrowseReq implements Serializable {
    public String RewardTaskAction = "Get_Card_Browse_Records";
    public String seller_id;
    public int type;
    public int CurrentPage; //pageindex
    public int PageSize;

    public GetCardBrowseReq(String seller_id,int type,int CurrentPage,int PageSize) {
        this.seller_id=seller_id;
        this.type=type;
        this.CurrentPage=CurrentPage;
        this.PageSize=PageSize;
    }
}
