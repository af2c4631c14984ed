/*
 * Serializable record of one order package: its id, main and sub order ids, pickup code and time
 * strings.
 */
package com.elvelin.framework.perfectPerformOrder.entity;

import java.io.Serializable;

public class PerformOrderPackageEntity implements Serializable{

    public String ID;
    public String main_order_id;
    public String sub_order_ids;
    public String city_token;
    public String pickup_code;
    public String latest_prepare_time;
    public String select_time;
    public String create_time;

}
