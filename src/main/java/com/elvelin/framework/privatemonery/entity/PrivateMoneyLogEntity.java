/*
 * Serializable log row that pairs a name with an amount string.
 */
package com.elvelin.framework.privatemonery.entity;

import java.io.Serializable;

/***
 * 个人资产实体(记录)
 ***/
public class PrivateMoneyLogEntity implements Serializable {
    public String name;
    public String amount;
}
