/*
 * Holds one row of the income detail list as plain string fields, serializable so a whole row can
 * be stored or passed along.
 */
package com.elvelin.framework.income.entry;

import java.io.Serializable;

/**
 * 我的明细公有的参数
 */

public class MyIncomeAllEntry implements Serializable {

    public String name;
    public String transaction_amount;
    public String createtime;
    public String downname;//下线的姓名
    public String datetype;
    public String state;
    public String statetxt;
    public String note_text;
    public String order_no;//订单编号
    public String downlevel;
}
