/*
 * Holds a server response whose Data list carries receiving bank accounts. Each entry can appear
 * in a SelectDialog, which shows accounts_linkman as its name.
 */
package com.elvelin.framework.co_user.order.upload_payment_info;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.detail.delivery_goods.SelectDialog;

import java.io.Serializable;
import java.util.List;

public class ReceiveAccountResponse  extends BaseResponse {
    public List<Data> Data;

    public static class Data implements Serializable, SelectDialog.Data {
        public String accounts_id;
        public String accounts_linkman;
        public String bank_accounts;
        public String bank_name;

        @Override
        public String getName() {
            return accounts_linkman;
        }
    }
}
