/*
 * The Data payload of ProfitResponse: a profit string plus one ProfitEntity each for day, month
 * and year.
 */
package com.elvelin.framework.zensanex.v2.response.entity;

import java.io.Serializable;

public class ProfitInfoEntity implements Serializable {

    public String profit;

    public ProfitEntity dayProfit;
    public ProfitEntity monthProfit;
    public ProfitEntity yearProfit;
}
