/*
 * Static factory for the label-management screen's data holders; each method only passes its
 * arguments to the matching constructor and keeps no state between calls.
 */
package app.brivebex;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.customer.label_manage.LabelCustomersSelection;
import com.elvelin.framework.customer.label_manage.LabelListRes;
import com.elvelin.framework.customer.label_manage.LabelManagementData;
import com.elvelin.framework.customer.label_manage.LabelManagementEditionData;

import java.util.List;

/**
 * 客户标签相关数据的工厂类
 */
public class LabelDataFactory {
    public static LabelManagementData createLabelData(List<LabelListRes.Label> labelListData){
        return new LabelManagementData(labelListData);
    }

    /**
     * newLabelTitle and checkedC go into the edition holder unchanged, with no null or empty check
     * here.
     */
    public static LabelManagementEditionData createLabelEditionData(String newLabelTitle, List<ContactsEntity> checkedC){
        return new LabelManagementEditionData(newLabelTitle, checkedC);
    }

    public static LabelCustomersSelection createCustomersSelection(List<ContactsEntity> customers, List<ContactsEntity> checkedC){
        return new LabelCustomersSelection(customers, checkedC);
    }


}
