/*
 * Collects the database file names and table names used by storage code as string constants.
 * Interface fields are implicitly public, static and final, so these compile-time constants are
 * inlined into classes that use them and a changed value needs those classes recompiled.
 */
package com.elvelin.framework.common;

/**
 * 数据库常量类
 */
public interface DBConstants {
    //日志数据库
    public static final String DB_LOG = "log.db";

    public static final String DB_RECORD = "record.db";

    //日志表
    public static final String TABLE_LOG = "log";

    /**
     * The four record_ names share one prefix, but nothing here ties a table to a database file.
     */
    public static final String TABLE_RECORD_CUSTOMER = "record_customer";
    public static final String TABLE_RECORD_ORDER = "record_order";
    public static final String TABLE_RECORD_BELVONIA = "record_belvonia";
    public static final String TABLE_RECORD_ACCOUNT = "record_account";

    //信息数据库
    public static final String DB_LOGINFO = "loginfo.db";

    //信息表
    public static final String TABLE_LOGINFO = "loginfo";

    //私信表
    public static final String TABLE_MESSAGE = "message";
    public static final String TABLE_CONVERSATION = "conversation";

    //购物车表
    public static final String TABLE_TROLLEY = "trolley";
    //供应商信息
    public static final String TABLE_SELLER_INFO = "seller_info";

    //引导页
    public static final String TABLE_GUIDE = "guide";
}
