/*
 * Column name constants whose string values are the literal column names. BaseColumns adds _ID and
 * _COUNT.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface LogColumns extends BaseColumns {
    String brand = "brand";
    String code = "code";
    String model = "model";
    String name = "name";
    String system_version = "system_version";
    String apptype = "apptype";
    String createdate = "createdate";
    String user_id = "user_id";
    String manufacturer = "manufacturer";
    String text = "text";
    String isdebug = "isdebug";
    String cpu = "cpu";

}
