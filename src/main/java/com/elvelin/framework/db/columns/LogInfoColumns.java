/*
 * Column name constants, each string equal to its field name, plus the inherited _ID and _COUNT.
 * Spellings such as sreen_size are the stored names themselves, so callers must use the constant
 * rather than retyping the string. Changing a value here changes the column name wherever that
 * constant is read.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface LogInfoColumns extends BaseColumns {
    String mobile_model = "mobile_model";//手机型号
    String os_version = "os_version";//系统版本
    String apk_version = "apk_version";//app 版本
    String time_zone = "time_zone";//时区
    String network_type = "network_type";//网络类型
    String service_providers_name = "service_providers_name"; //运营商名称
    String page = "page";//页面
    String logon_time = "logon_time";//日志时间
    String brand= "brand";//手机品牌
    String android_id = "android_id";
    String imei = "imei";
    String simSerialNumber = "simSerialNumber";
    String mac_address= "mac_address";
    String sreen_size = "sreen_size";
    String task_id="task_id";//任务标识
    String task_type="task_type";//任务类型
    String seller_id="seller_id";
    String up_seller_id="up_seller_id";//上级业务员标识
    String key="key";
    String value="value";
    String location="location";
}
