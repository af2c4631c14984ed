package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * Holds one error log record; apptype defaults to "0" so a record left unset still sends a source
 * value.
 */
public class LogEntity implements Serializable {

    public String apptype = "0"; // 用户来源
    public String code; // 程序错误代码
    public String text; // 错误日志
    public String createdate; // 创建时间
    public String brand; // 手机厂商
    public String model; // 手机型号
    public String manufacturer; // 制造商(ODM)
    public String system_version; // 系统版本
    public String isdebug; // 是否为调试模式
    public String cpu; // CPU信息
    public String name;
    public String user_id;

}
