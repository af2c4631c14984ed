/*
 * Holds a period's total amount and a per-day list of amounts, all kept as strings. The class is
 * Serializable along with its nested DayAmount.
 */
package com.elvelin.framework.customer.sale_stastic;

import java.io.Serializable;
import java.util.List;

public class Interval implements Serializable {

    public String totalM;

    public List<DayAmount> alist;

    /**
     * Pairs one day's label with that day's total.
     */
    public static class DayAmount implements Serializable {
        public String day;
        public String totalM;

        public DayAmount() {
        }

        public DayAmount(String day, String totalM) {
            this.day = day;
            this.totalM = totalM;
        }
    }

    public Interval() {
    }

    public Interval(String totalM, List<DayAmount> alist) {
        this.totalM = totalM;
        this.alist = alist;
    }
}
