/*
 * Holds the signed-in user's profile, counters and balances. Numbers are stored in typed fields,
 * and many getters turn them into text. Role checks compare the sellertype code string with fixed
 * values, and isLogin checks seller_id. Some amounts come back as doubles and others as strings,
 * so check each getter's return type before use.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class UserEntity implements Serializable {

    public int seller_id;
    public String seller_name;
    public String mobile;
    public String social_no;
    public int sign_statu;
    public String sign_date;
    public int sign_time;
    public String logo_url;
    public int experience;
    public int score;
    public int prestige;
    public int level;
    public int rank;
    public double allIncome;
    public double allCommission;
    public int old_rank;
    public String leveldis;
    public String shop_name;
    public String shop_logo;

    public double red_amount;
    public int coupons_count;              //未使用优惠券个数
    public double vip_commission_amount;
    public int is_vip;
    public String vip_end_date;
    public int vip_type;
    public int distribution_status;
    /**
     * 是否完成新手任务
     * 1：  完成
     */
    public int IsFinishNTask;

    public String shopid;
    public String shopname;
    public String sellertype;//卖家s
    public String company;
    public String payclientid  ;//付款

    /**
     *账户余额（BB币账户余额）
     */
    public double balance_amount;
    /**
     * 总金额
     */
    public double all_virtual_amount;

    /**
     * 领取金额（BB币可领取金额）
     */
    public double can_total_amount;
    /**
     * 昨日收益
     */
    public double last_earn;
    /**
     * 昨日佣金
     */
    public double last_commission;

    /**
     * 不可结算收益
     */
    public double no_settlement_amount;

    public double usableCommission;//可用佣金
    public double usableIncome;//可结算收益
    public int coupons_used_count;  //已使用优惠券个数
    public int coupons_failure_count;  //失效优惠券个数

    public String clientid;     //用户ID
    public double gold_amount;  //骑士卡金额
    public String IsSingleLogin;
    public String ClientServerAccout;   //客服账号
    /** 我是导购 */
    public String groupId;

    /**
     * True only for sellertype "7" or "8". A null sellertype gives false, because the literal is
     * the receiver of equals.
     */
    public boolean isJianzhiOrJiameng() {
        return "7".equals(sellertype) || "8".equals(sellertype);
    }

    public int getCoupons_count() {
        return coupons_count;
    }

    public void setCoupons_count(final int coupons_count) {
        this.coupons_count = coupons_count;
    }

    public int getCoupons_failure_count() {
        return coupons_failure_count;
    }

    public void setCoupons_failure_count(final int coupons_failure_count) {
        this.coupons_failure_count = coupons_failure_count;
    }

    public int getCoupons_used_count() {
        return coupons_used_count;
    }

    /**
     * Converts the int, so an unset seller_id of 0 reads as "0" and never as null.
     */
    public String getSeller_id() {
        return String.valueOf(seller_id);
    }

    public void setSeller_id(final int seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSocial_no() {
        return social_no;
    }

    public String getSign_statu() {
        return String.valueOf(sign_statu);
    }

    public String getSign_date() {
        return sign_date;
    }

    public String getSign_time() {
        return String.valueOf(sign_time);
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getExperience() {
        return String.valueOf(experience);
    }

    public String getScore() {
        return String.valueOf(score);
    }

    public String getPrestige() {
        return String.valueOf(prestige);
    }

    public String getLevel() {
        return String.valueOf(level);
    }

    public String getRank() {
        return String.valueOf(rank);
    }

    /**
     * String.valueOf on a double always shows a decimal part and switches to exponent form from
     * ten million, so 3 gives "3.0" and 12000000 gives "1.2E7". Format the value before showing
     * it.
     */
    public String getAllIncome() {
        return String.valueOf(allIncome);
    }

    public String getAllCommission() {//累计收获
        return String.valueOf(allCommission);
    }

    public String getUsableIncome() {//可结算收益
        return String.valueOf(usableIncome);
    }

    public String getUsableCommission() {//可用佣金
        return String.valueOf(usableCommission);
    }

    public String getOld_rank() {
        return String.valueOf(old_rank);
    }

    public String getLeveldis() {
        return leveldis;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    /**
     * Unlike most amount getters, this one and getAll_virtual_amount return the raw double.
     */
    public double getRed_amount() {
        return red_amount;
    }

    public void setRed_amount(final double red_amount) {
        this.red_amount = red_amount;
    }

    /**
     * Delegates to the static check on this object's sellertype.
     */
    public boolean isSeller() {
        return isSeller(sellertype);
    }

    /**
     * Anything other than "2" and "6" counts as a seller, including null, since equals with a null
     * argument returns false.
     */
    public static boolean isSeller(final String sellertype) {
        return !isAdmin(sellertype) && !isMonitor(sellertype);
    }

    /**
     * @return logic: seller_id != 0 && seller_id != 10
     */
    public boolean isLogin() {
        // For seller_id 10, getSeller_id gives "10" and the result is false; for 0, the first test
        // already fails.
        return seller_id != 0 && !"10".equals(getSeller_id());
    }

    public static boolean isAdmin(final String sellertype) {
        return "2".equals(sellertype);
    }

    public static boolean isMonitor(final String sellertype) {
        return "6".equals(sellertype);
    }

    public String getLast_earn() {//昨日收益
        return String.valueOf(last_earn);
    }

    public String getLast_commission() {//昨日佣金
        return String.valueOf(last_commission);
    }

    public double getAll_virtual_amount() {
        return all_virtual_amount;
    }

    public void setAll_virtual_amount(final double all_virtual_amount) {
        this.all_virtual_amount = all_virtual_amount;
    }

    public String getCan_total_amount() {
        return String.valueOf(can_total_amount);
    }

    /**
     * Only the exact text "1" counts; "true", null or any other value gives false.
     */
    public boolean isSingleLogin() {
        return "1".equals(IsSingleLogin);
    }

    /**
     * Leaves out, among others, sellertype, the vip fields, balance_amount and clientid, so a
     * logged line shows neither role nor vip state.
     */
    @Override
    public String toString() {
        return "UserEntity [seller_id=" + seller_id + ", seller_name=" + seller_name + ", mobile=" + mobile + ", social_no=" + social_no + ", sign_statu=" + sign_statu + ", sign_date=" + sign_date + ", sign_time=" + sign_time + ", logo_url=" +
                logo_url + ", experience=" + experience + ", score=" + score + ", level=" + level + ", prestige=" + prestige + ", rank=" + rank + ", allIncome=" + allIncome + ", allCommission=" + allCommission + ", last_earn=" + last_earn + ", last_commission=" + last_commission + ", leveldis=" + leveldis + ", can_total_amount=" + can_total_amount + ", old_rank=" + old_rank + ", shop_name=" + shop_name + ", " +
                "shop_logo=" + shop_logo + ", red_amount=" + red_amount + ", coupons_count=" + coupons_count + ", coupons_failure_count=" + coupons_failure_count + "]";
    }

}
