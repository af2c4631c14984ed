/*
 * Serializable holder of one record's public string fields, used as the element type of
 * GiveMoneryHistoryResponse's Data list.
 */
package com.elvelin.framework.myself.wallet.enty;

import java.io.Serializable;

/**
 * 描述：明细查询
 */
public class GiveMoneryHistoryListEnty implements Serializable {

    public String txt;
    public String amount;
    public String month;
    public String create_time;
    public String gid;
}
