/*
 * Holds the parsed seller reward response: one Data object with summary figures and a list of
 * per-sale entries, every value kept as a String. Data and its entries implement Serializable, so
 * they can be written whole through Java serialization.
 */
package com.elvelin.framework.reward2;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SellerRewardRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public String ach_i;
        public String ach_r;
        public String month_rty;// 本月预计收益,
        public String hstry_rty;// 历史总收益
        public List<RewardItem> salesarr;

        public static class RewardItem implements Serializable {
            public String name;
            public String snum;
            public String profit;
            public String type;
            public String royalty;
            public String rtype;
            public String rindex;
            public String icon;
        }
    }

}
