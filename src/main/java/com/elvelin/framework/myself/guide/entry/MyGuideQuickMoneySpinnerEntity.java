/*
 * Serializable option for choosing a payout or transfer account, holding the type code, account
 * number, bank name, keyid and holder name as strings, with getters, setters and a field-dump
 * toString.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class MyGuideQuickMoneySpinnerEntity implements Serializable{
    /**
     * Kept as a String, so compare against text such as "4" rather than an int.
     */
    public String type;//提现：1微信 2银行卡 3支付宝  转账：4微信  5银行卡 6支付宝
    public String bankid;
    public String bank_name;
    public String keyid;
    public String name;


    /**
     * Accessors read and write the public fields directly, so a setter call and a direct
     * assignment have the same effect.
     */
    public String getBank_name() {
        return bank_name;
    }
    public String getBankid() {
        return bankid;
    }
    public String getKeyid() {
        return keyid;
    }
    public String getName() {
        return name;
    }
    public String getType() {
        return type;
    }
    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
    public void setBankid(String bankid) {
        this.bankid = bankid;
    }
    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setType(String type) {
        this.type = type;
    }
    @Override
    public String toString() {
        // Prints every field in declaration order, so any list display that calls toString shows
        // all of them, not just the name.
        return "MyGuideQuickMoneySpinnerEntity [type=" + type + ", bankid="
                + bankid + ", bank_name=" + bank_name + ", keyid=" + keyid
                + ", name=" + name + "]";
    }
}
