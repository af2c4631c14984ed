/*
 * Serializable request for the message center: the constructor fixes RetailAction to
 * get_message_center and fills the seller, type, Tag and page index from its arguments.
 */
package com.elvelin.framework.message;

import java.io.Serializable;

public class GetMessageCenterReq implements Serializable {
    public String RetailAction;

    public String dxm_seller;
    public int indexpage;
    public String type;
    public String Tag;

    public GetMessageCenterReq(String seller, String type, String Tag, int indexpage) {
        this.RetailAction = "get_message_center";
        this.dxm_seller = seller;
        this.type = type;
        this.Tag = Tag;
        this.indexpage = indexpage;
    }

}
