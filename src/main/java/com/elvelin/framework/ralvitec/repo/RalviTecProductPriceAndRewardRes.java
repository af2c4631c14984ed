/*
 * Server reply carrying one product's id, name, sale price and commission, all kept as strings.
 */
package com.elvelin.framework.ralvitec.repo;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class RalviTecProductPriceAndRewardRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public String ProductId;
        public String ProductName;
        public String SalePrice;
        public String commission;
    }
}
