/*
 * Response listing client records, each with client id and name, legal person's name and mobile,
 * and seller id; GetClientStateRes.Organ reuses this Client type.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

// 可供货门店列表实体
public class GetProvidePriceAgentableClientRes extends BaseResponse{

    public List<Client> Data;

    public static class Client implements Serializable{
        public String client_id;
        public String client_name;
        public String Legal_person_mobile;
        public String Legal_person_name;

        public String seller_id;
    }
}
