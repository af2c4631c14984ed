/*
 * Serializable record of device, location, network and task details plus a key and a value, all
 * held in public fields with no logic; only _id and apk_version are ints and logon_time is a long,
 * and every other field is a string.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

public class LogInfoEntity implements Serializable {

    public int _id;
    public String android_id;
    public String location;//经纬度
    public String simSerialNumber;
    public String brand;
    public String mobile_model;
    public String os_version;//系统版本
    public String imei;
    public String mac_address;
    public int apk_version;//app版本
    public String page;//由哪个page来自
    public String task_id;//任务ID
    public String task_type;//任务类型
    public String value;
    public String key;
    public long logon_time;
    public String time_zone;
    public String seller_id;
    public String network_type;
    public String service_providers_name;
    public String up_seller_id;
    public String sreen_size; //屏幕大小

}
