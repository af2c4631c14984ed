/*
 * Reply to the client balance request: the BaseResponse status fields plus a list of balance
 * entries whose names and amounts all arrive as strings for the adapter to format.
 */
package com.elvelin.framework.co_user.agent_for_client.other.client_account_balance;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ClientAccountBalanceInfoRes extends BaseResponse {
    public static class Item implements Serializable {
        public String organName;
        public String clientName;
        public String qcBalance;
        public String salesMoney;
        public String returnMoney;
        public String skMoney;
        public String tkBalance;
        public String zrBalance;
        public String qmBalance;
    }

    /**
     * May be null or hold null entries; the activity strips nulls before display.
     */
    public List<Item> Data;
}
