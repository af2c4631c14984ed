/*
 * Request for get_communication_list; both ordering flags start at one, so descending order is the
 * default.
 */
package com.elvelin.framework.custom.req;

import java.io.Serializable;

public class CommunicationListReq implements Serializable{
    public String RewardTaskAction = "get_communication_list";
    public int seller_id;
    public int isdesc = 1;//是否按照降序排列
    public int ordTypes = 1;//分类条件
}
