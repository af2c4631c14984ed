/*
 * Carries all candidate customers and the already-checked ones for the customer picker. Both lists
 * are kept exactly as passed in, without copying.
 */
package com.elvelin.framework.customer.label_manage;

import com.elvelin.framework.custom.entity.ContactsEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 选择客户页的数据：全部候选客户与已选中的客户。
 */
public class LabelCustomersSelection implements Serializable {
    public List<ContactsEntity> customers;
    public List<ContactsEntity> checkedC;

    public LabelCustomersSelection(List<ContactsEntity> customers, List<ContactsEntity> checkedC) {
        this.customers = customers;
        this.checkedC = checkedC;
    }
}
