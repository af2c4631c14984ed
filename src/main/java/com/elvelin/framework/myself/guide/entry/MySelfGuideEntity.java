package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

/**
 * Guide wealth summary. Amounts are doubles, so sums and comparisons carry floating-point
 * rounding.
 */
public class MySelfGuideEntity implements Serializable {

    public double giving_amount;
    public int state;
    public double used_amount;                    //used_amount 已使用金额
    public long userId;                        //userId 导购id
    public double limit_amount;
    public String updatetime;
    public int usertype;
    public double recharge_amount;

    public int class_num;                      // class_num 课程完成数量
    public int experience_num;                 // experience_num 经验
    public int Integral_num;                         // Integral_num 积分
    public int prestige_num;                         // prestige_num 威望
    public int ranking_num;

    public double clearing_commission; //clearing_commission 清算佣金
    public double frozen_commission; //frozen_commission 冻结佣金
    public double used_commission; //used_commission  已使用佣金

    /**
     * Withdrawable balance; frozen_amount_third is the matching frozen part.
     */
    public double can_total_amount;//可提现
    public double frozen_amount_third;//冻结
    public double frozen_amount;

    public double shop_clearing_amount ;//商家可提现金额
    public double shop_amount_third ;//商家冻结金额
    /**
     * withdrawal_amount and mention_amount are both described as withdrawable. Check which one a
     * screen reads before changing either.
     */
    public double withdrawal_amount ;//可提现金额
    public double red_amount ;//红包总金额
    public double can_virtual_amount;     //可提转运费券
    public double virtual_amount;      //运费券总金额
    public double mention_amount ;//可提现金额
}
