/*
 * Serializable paged customer-list request with a fixed action name and caller-supplied seller id,
 * type and paging values.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetCustomersReq implements Serializable {
    public String RewardTaskAction = "get_CustomerList";
    public String seller_id;
    public int type;
    public int PageSize;
    public int CurrentPage;

    /**
     * Arguments come as page then size, the reverse of the field order; both are ints, so swapping
     * them still compiles but asks for the wrong page.
     */
    public GetCustomersReq(String seller_id, int type, int CurrentPage,int PageSize) {
        this.seller_id=seller_id;
        this.type=type;
        this.CurrentPage=CurrentPage;
        this.PageSize=PageSize;
    }
}
