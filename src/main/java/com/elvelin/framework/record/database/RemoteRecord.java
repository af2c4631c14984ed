package com.elvelin.framework.record.database;

import java.io.Serializable;

/**
 * One backend call as recorded (the "remote" table): address, operation, request JSON, times,
 * app version, raw reply and the JSON result read from it.
 */
public class RemoteRecord implements Serializable {

    public static final int TYPE = 1;

    public long id;
    public long recordId;
    public String url;
    public String methodName;
    public String jsonStr;
    public String info;
    public long startTimeMillis;
    public long endTimeMillis;
    public int appVersionCode;
    public String appVersionName;
    public String responseRaw;
    public String result;

    public RemoteRecord() {
    }

    public RemoteRecord(String url, String methodName, String jsonStr, String info, long startTimeMillis, long endTimeMillis,
                        int appVersionCode, String appVersionName, String responseRaw, String result) {
        this.url = url;
        this.methodName = methodName;
        this.jsonStr = jsonStr;
        this.info = info;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.responseRaw = responseRaw;
        this.result = result;
    }

    public int getType() {
        return TYPE;
    }

    /** The record as text to copy: every field on its own line. */
    @Override
    public String toString() {
        return "url: " + url + '\n'
                + "method: " + methodName + '\n'
                + "request: " + jsonStr + '\n'
                + "info: " + info + '\n'
                + "start: " + startTimeMillis + '\n'
                + "end: " + endTimeMillis + '\n'
                + "versionCode: " + appVersionCode + '\n'
                + "versionName: " + appVersionName + '\n'
                + "response: " + responseRaw + '\n'
                + "result: " + result;
    }
}
