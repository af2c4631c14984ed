/*
 * One installment option: the number of periods, rate, amounts, charges and remarks, plus a
 * checked flag for selection.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class StageEntity implements Serializable {

    public int stage_num;
    public double rate;
    public double amount;
    public double money;
    public double charge;
    public String remark;
    public double allcharge;
    public int funshareid;

    public String remark2;

    public boolean checked;
}
