/*
 * Same shape as the customer data holder: a count plus a list of contacts.
 */
package com.elvelin.framework.custom.entity;

import java.io.Serializable;
import java.util.List;

public class StatisticsDetailEntity implements Serializable {
    public int customer_count;
    public List<ContactsEntity> customer_list;
}
