/*
 * Serializable record of public fields, all strings except the int state, listed by
 * GiveMoneryResponse's Data.
 */
package com.elvelin.framework.myself.wallet.enty;

import java.io.Serializable;

/**
 * 描述：提现Enty
 */
public class GiveMoneryListEnty implements Serializable {

    public String amount;
    public int state;
    public String end_date;
    public String month;
    public String note;
    public String lid;
}
