/*
 * Serializable request preset to the get_shanhsurl retail action; the caller fills seller, mobile,
 * channel and URL type.
 */
package com.elvelin.framework.activity.req;

import java.io.Serializable;

public class ShanhsReq implements Serializable {
    public String RetailAction="get_shanhsurl";
    public String seller_id ;
    public String mobile;
    public String channel;
    public String urlType;
}
