/*
 * Response whose Data groups two strings, a block of daily counts and a block of image and colour
 * settings, all nested as static Serializable classes. createExample builds a filled-in instance
 * with fixed values.
 */
package com.elvelin.framework.evlazo.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class SendScoreRes extends BaseResponse {
    public Data Data;

    /**
     * Builds the innermost objects first, then links them into Data and Data into the response;
     * buttonColor is never assigned, so it stays null.
     */
    public static SendScoreRes createExample() {
        Data.UiDesign uiDesign = new Data.UiDesign();
        uiDesign.topImg = "https://img.example/upload/MainPage/2018/11/07/20181107180244088.jpg";
        uiDesign.midImg = "https://img.example/upload/MainPage/2018/11/07/20181107180312510.jpg";
        uiDesign.bottomImg = "https://img.example/upload/MainPage/2018/11/07/20181107180416854.jpg";
        uiDesign.fillColor = "#000000";
        uiDesign.errImg = "";

        Data.TodayGiveInfo todayGiveInfo = new Data.TodayGiveInfo();
        // The counts are held as strings, not numbers.
        todayGiveInfo.AllCount = "10";
        todayGiveInfo.ReceiveCount = "6";
        todayGiveInfo.usedCount = "5";
        todayGiveInfo.residueCount = "4";

        Data data = new Data();
        data.giCode = "https://img.example/upload/MainPage/2018/09/11/20180911175431742.png";
        data.giToken = "https://img.example/upload/MainPage/2018/09/11/20180911175431742.png";
        data.uiDesign = uiDesign;
        data.todayGiveInfo = todayGiveInfo;

        SendScoreRes entry = new SendScoreRes();
        entry.Code = "0000";
        entry.Message = "";
        entry.Data = data;

        return entry;
    }

    /**
     * Static nesting lets these classes be created without an outer SendScoreRes instance, as
     * createExample does.
     */
    public static class Data implements Serializable {
        public String giCode;
        public String giToken;
        public TodayGiveInfo todayGiveInfo;

        public static class TodayGiveInfo implements Serializable {
            public String AllCount;
            public String ReceiveCount;
            public String residueCount;
            public String usedCount;
        }

        public UiDesign uiDesign;

        public static class UiDesign implements Serializable {
            public String topImg;
            public String midImg;
            public String bottomImg;
            public String fillColor;
            public String buttonColor;
            public String errImg;
        }
    }
}
