/*
 * Serializable holder of daily and monthly amount and count figures, all kept as strings, plus a
 * payment code URL.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class ShopCodeEntity implements Serializable {
    public String day_amount;//流水
    public String day_count;//订单数
    public String month_amount;//流水
    public String month_count;//订单数
    public String payment_code_url;

}
