/*
 * Response describing the user's role state: a state code plus a list of organizations. Each
 * organization holds its storages and its clients. The client type is reused from
 * GetProvidePriceAgentableClientRes rather than declared here.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

// 供货数据返回实体
public class GetClientStateRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable{
        public State userRoleState;
    }

    public static class State implements Serializable{
        public List<Organ> organs;
        public String stateCode;
    }

    public static class Organ implements Serializable{
        public String organName;
        public String organId;

        public List<Stock> storages;
        public List<GetProvidePriceAgentableClientRes.Client> clients;

        /**
         * True only for the organ ids sxhy or sxjd, in any letter case, e.g. "SXHY" is true. The
         * call is made on the literal, so a null organId gives false instead of throwing.
         */
        public boolean isStockSpecialOrgan(){
            return "sxhy".equalsIgnoreCase(organId) || "sxjd".equalsIgnoreCase(organId);
        }
    }

    public static class Stock implements Serializable{
        public String storage_name;
        public String storage_id;
    }
}
