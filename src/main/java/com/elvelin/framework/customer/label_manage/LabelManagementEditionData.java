/*
 * A label title paired with the customers checked for it; being Serializable, the pair can be put
 * into an Intent or Bundle as one value.
 */
package com.elvelin.framework.customer.label_manage;

import com.elvelin.framework.custom.entity.ContactsEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 标签编辑页的数据：标签名与选中的客户。
 */
public class LabelManagementEditionData implements Serializable {
    public String newLabelTitle;
    public List<ContactsEntity> checkedC;

    public LabelManagementEditionData(String newLabelTitle, List<ContactsEntity> checkedC) {
        this.newLabelTitle = newLabelTitle;
        this.checkedC = checkedC;
    }
}
