/*
 * Serializable holder of seller identity strings: tenant, company, seller and open IDs, plus an
 * openUlr value.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;

public class TrainingSellerInfoEntity implements Serializable {
    public String tenantId;
    public String companyId;
    public String sellerId;// 用户ID
    public String openId;
    public String openUlr;
}
