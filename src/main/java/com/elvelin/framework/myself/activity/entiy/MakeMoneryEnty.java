/*
 * Response shape that ToMakeMoneyActivity parses with JsonUtils. Data holds the page address
 * img_url, the button image img_btn and a list of entries, each pairing share fields with display
 * fields.
 */
package com.elvelin.framework.myself.activity.entiy;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MakeMoneryEnty extends BaseResponse {
    public MakeMoneryshare Data;

    public class MakeMoneryshare implements Serializable {
        public String img_url;
        public String img_btn;
        public List<shareInfos> shareInfos;
    }

    public class shareInfos extends BaseResponse {
        public shareInfo shareInfo;
        public showInfo showInfo;

        public class shareInfo implements Serializable {
            public String txt;
            public String title;
            public String logo;
            public String shareId;
            /**
             * ToMakeMoneyActivity replaces each '#' in this url with '&' before sharing it.
             */
            public String url;
        }

        public class showInfo implements Serializable {
            public String title;
            public String desc;
            public String detailDesc;
        }
    }

}
