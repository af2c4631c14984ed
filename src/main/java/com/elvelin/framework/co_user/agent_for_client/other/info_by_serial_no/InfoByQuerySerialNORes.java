/*
 * Reply to a serial-number lookup: the BaseResponse status fields plus a list of records. Each
 * record keeps goods, stock movement, location, party and date details and up to three IMEI values
 * as strings. JsonUtils.fromJson fills them in the query activity, so the field names are matched
 * to the reply's keys exactly as written.
 */
package com.elvelin.framework.co_user.agent_for_client.other.info_by_serial_no;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class InfoByQuerySerialNORes extends BaseResponse {

    public static class Item implements Serializable {
        public String orderID;
        public String goodsCode;
        public String sortName;
        public String brandName;
        public String goodsTypeName;
        public String outinType;
        public String organName;
        public String storageName;
        public String providerName;
        public String date;
        public String updateTime;
        public String imei1;
        public String imei2;
        public String imei3;
        public String serinalCode;
        public String stockTypeName;
        public String goodsState;
        public String typeName;
        public String goodsName;
        public String clientName;
        public String colorName;
    }

    /**
     * The capitalised name matches the reply's key; the activity removes null entries before
     * handing the list to its adapter.
     */
    public List<Item> Data;
}
