package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

/**
 * One funds-record row. The meaning of typdid, mark_im and bank_typeid depends on datetype.
 */
public class MySelfCashRecordEntity implements Serializable {
    public long Id;
    public String bankname;
    public String ErrorName;
    public String account_no;
    public String Nickname;
    public String usertype;                  //"USER":会员,"DEALER":导购
    public long userID;         //流水会员账号
    /**
     * Codes 1 to 6 run in workflow order; 5 (rejected) and 6 (refunded) come after the transfer
     * outcomes.
     */
    public int state;                //状态 1待审核 2待转账 3转账失败 4转账成功 5已驳回 6已退款
    /**
     * 1 transfer, 2 withdrawal, 3 flow. This decides how typdidname and the following fields are
     * read.
     */
    public int datetype;           //1是转账 2是提现，3是流水
    public String typdid; //    流水ID 订单ID 提现编号  ID 转账编号  ID
    public String statetxt;
    public double amount;     //    金额
    public String typdidname; //    流水：订单ID，提现：提现编号，转账：转账编号
    public String mark_im;         //    流水：无，提现：手机号，转账：手机号
    public String bank_typeid;     //    流水：无，提现：开户名，转账：无
    public String companyName;               //企业名称
    public String createtime;
    public String updatetime;

}
