/*
 * SQLite schema strings. Each CREATE_TABLE_* joins the shared "create table if not exists "
 * prefix, a table name and a parenthesised column list, so running them again on an existing
 * database does nothing. The interface also extends BaseColumns and DBConstants, so implementers
 * see their constants too.
 */
package com.elvelin.framework.common;

import android.provider.BaseColumns;

public interface SQLConstants extends DBConstants, BaseColumns {

    /**
     * The trailing space keeps the keyword apart from the table name that follows, for example
     * "create table if not exists guide(_id ...".
     */
    String CREATE_TABLE = "create table if not exists ";

    /**
     * status defaults to 0 when an insert leaves it out. Every other column is nullable.
     */
    String COLUMN_MESSAGE = "(_id integer primary key autoincrement,id text,type integer,title text,content text,imgurl text,link text,action text,state text,timestamp text,flag integer,entity text,receiver text,sender text,format integer,timeMillis integer,gid text,status integer default 0) ";

    String COLUMN_CONVERSATION = "(_id integer primary key autoincrement,type integer,title text,desc text,icon text,timestamp text,unread integer,timeMillis integer,chatId text) ";

    /**
     * Shared by the four record_* tables, so customer, account, order and belvonia records all
     * have this same single-column layout.
     */
    String COLUMN_RECORD = "(_id integer primary key autoincrement,record text) ";

    String CREATE_TABLE_MESSAGE = CREATE_TABLE + "message" + COLUMN_MESSAGE;

    String CREATE_TABLE_CONVERSATION = CREATE_TABLE + "conversation" + COLUMN_CONVERSATION;

    String CREATE_TABLE_RECORD_CUSTOMER = CREATE_TABLE + "record_customer" + COLUMN_RECORD;

    String CREATE_TABLE_RECORD_ACCOUNT = CREATE_TABLE + "record_account" + COLUMN_RECORD;

    String CREATE_TABLE_RECORD_ORDER = CREATE_TABLE + "record_order" + COLUMN_RECORD;

    String CREATE_TABLE_RECORD_BELVONIA = CREATE_TABLE + "record_belvonia" + COLUMN_RECORD;

    String COLUMN_GUIDE = "(_id integer primary key autoincrement,step integer,subStep integer,state integer) ";
    String CREATE_TABLE_GUIDE = CREATE_TABLE + "guide" + COLUMN_GUIDE;

    /**
     * Unlike the other tables, _id here is a plain integer with no primary key or autoincrement.
     * Inserts must supply it, and duplicate values are not rejected.
     */
    String COLUMN_TROLLEY = "(_id integer,userid integer,usertype integer,goods_id integer,products_id integer,number integer,vendor_id integer,updatetime text,products_no text,market_price integer,sell_price integer,store_nums integer,cost_price integer,spec_array text,zis_special_price integer,zbegin_date text,zend_date text,xgnum integer,is_xg integer,xg_begindate text,xg_enddate text,name text,img text,logo text,nick_name text,currentBuyNum integer)";
    String CREATE_TABLE_TROLLEY = CREATE_TABLE + "trolley" + COLUMN_TROLLEY;

    /**
     * The list is split with + only for length. The parts join with no added separators, so each
     * part must end on a comma.
     */
    String COLUMN_LOG = "(_id integer primary key autoincrement,user_id text,name text,code text,manufacturer text,brand text," +
            "model text,createdate text,isdebug text,system_version text,apptype text,text text,cpu text)";
    String CREATE_TABLE_LOG = CREATE_TABLE + "log" + COLUMN_LOG;

    /**
     * Column names are used as spelled here, including sreen_size; queries must match them
     * exactly.
     */
    String COLUMN_LOGINFO = "(_id integer primary key autoincrement,seller_id text,mobile_model text,sreen_size text,imei text,apk_version integer," +
            "os_version text,network_type text,service_providers_name text,location text,key text,value text,task_type text,task_id text,logon_time integer,time_zone text," +
            "up_seller_id text,brand text,mac_address text,android_id text,simSerialNumber text,page text)";
    String CREATE_TABLE_LOGINFO = CREATE_TABLE + "loginfo" + COLUMN_LOGINFO;

    String COLUMN_SELLER_INFO = "(_id integer primary key autoincrement,seller_id text,name text,avatar text)";
    String CREATE_TABLE_SELLER_INFO = CREATE_TABLE + "seller_info" + COLUMN_SELLER_INFO;
}
