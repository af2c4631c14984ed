/*
 * Holds one task's sales and target as strings, and turns them into a completion ratio, a sort key
 * and a layout flag.
 */
package com.elvelin.framework.achievement.entity;

import app.util.NumberFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class Achievement implements Serializable {
    public String sale;
    public String sale_t;
    public String sort;
    public String taskid;
    public String taskname;
    public String tasktype;

    public String show_type;

    public BigDecimal getPercent() {
        BigDecimal sale = NumberFormatter.parseDecimal(this.sale);
        BigDecimal sale_t = NumberFormatter.parseDecimal(this.sale_t);

        try {
            // Rounds to two decimals, half up: 25000.00 / 50000.00 gives 0.50 and 503 / 500 gives
            // 1.01. A zero target makes divide throw, and the catch then falls back to ONE.
            return sale.divide(sale_t, 2, RoundingMode.HALF_UP);
        } catch (Exception ignore) {
        }

        return BigDecimal.ONE;
    }

    public int getSort() {
        try {
            return Integer.parseInt(this.sort);
        } catch (NumberFormatException ignore) {
            // A null or non-numeric sort gives 0.
            return 0;
        }
    }

    public boolean isRow() {
        return "1".equals(show_type);
    }
}
