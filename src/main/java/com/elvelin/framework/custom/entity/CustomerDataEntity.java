/*
 * Holds a customer count beside a list of contacts, and nothing ties the count to the list size.
 */
package com.elvelin.framework.custom.entity;

import java.io.Serializable;
import java.util.List;

public class CustomerDataEntity implements Serializable {
    public int customer_count;
    public List<ContactsEntity> customer_list;
}
