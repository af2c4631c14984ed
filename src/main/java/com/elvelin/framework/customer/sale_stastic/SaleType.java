/*
 * One selectable chart series. type is sent as the "type" key in the sale-type request, and name
 * both picks the daily series in selectedInterval and labels the chart.
 */
package com.elvelin.framework.customer.sale_stastic;

import java.io.Serializable;

/**
 * 销售类型（销售额、毛利润、手机销量、非手机销量）
 */
public class SaleType implements Serializable {
    public String type;
    public String name;
    public String unit;

    public SaleType(String type, String name, String unit) {
        this.type = type;
        this.name = name;
        this.unit = unit;
    }
}
