/*
 * Parsed body of get_shop_achiv for the statistics summary. Data carries the totals, per-metric
 * value and target pairs, and a daily Interval. CustomerDataMapper.applySaleStastic folds Data
 * into SaleStasticData. Field names must match the response keys exactly, so renaming one stops it
 * from being filled.
 */
package com.elvelin.framework.customer.sale_stastic;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 销售统计；字段名即应答的键
 */
public class SaleStasticRes extends BaseResponse {
    /**
     * When Data is null, SaleStasticActivity shows the message instead of mapping.
     */
    public Data Data;

    public static class Data implements Serializable {
        public String totalM;
        public String achiv;
        public String saleNum;
        public String profitM;
        public String refundNum;
        public String refundM;
        public ValueAndTargets achiv_obj;
        public Interval interval;

        public static class ValueAndTargets implements Serializable {
            public ValueAndTarget profit;
            public ValueAndTarget phonesale;
            public ValueAndTarget expphonesale;
            public ValueAndTarget addvalesale;
        }

        /**
         * A pair of an achiv value and a task value, both kept as text.
         */
        public static class ValueAndTarget implements Serializable {
            public String achiv;
            public String task;
        }
    }
}
