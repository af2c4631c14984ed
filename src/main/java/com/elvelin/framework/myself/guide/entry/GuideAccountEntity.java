/*
 * Serializable record of one bound account, holding its identifiers, display strings, owning
 * user_id and an int Type code.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class GuideAccountEntity implements Serializable{

    public String bankid; //银行卡号（微信和支付宝显示默认账户，其他类型不显示）
    /**
     * Type is an int here, while MyGuideQuickMoneySpinnerEntity keeps its type as a String.
     */
    public int Type;
    public String bind_time;
    public String keyid;
    public String name;
    public String bank_name;
    public long user_id;
    public long Id;
    public String Headurl;
}
