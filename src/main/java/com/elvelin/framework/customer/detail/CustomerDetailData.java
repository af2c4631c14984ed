/*
 * Holds the customer detail screen's state as one Serializable object: profile fields, phones and
 * labels, plus the order and browse-record lists with their page counters. The two getters turn
 * the phone and label lists into single strings.
 */
package com.elvelin.framework.customer.detail;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.customer.entity.CustomerOrder;

import app.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CustomerDetailData implements Serializable {
    public String portrait;
    public String name;
    /**
     * Boxed Boolean, so unlike vip and concern this field can also hold null.
     */
    public Boolean male;
    public String nickName;
    public boolean vip;
    public boolean concern;
    public String score;
    public String createTime;
    public String source;
    public List<String> phones;
    public String remark;
    public List<String> labels;
    public List<CustomerOrder> customerOrders;
    public int customerOrdersPage;
    public List<ContactsEntity> customerBrowseRecords;
    public int customerBrowseRecordsPage;

    public String id;
    public String tencentId;
    public boolean isSettingConern;

    /**
     * Joins the labels with ',' as separator through app.util.StringUtils, e.g. ["a","b"] gives
     * "a,b".
     */
    public String getLabelsStr() {
        return StringUtils.join(labels, ',');
    }

    public String getPhonesStr() {
        return StringUtils.join(phones, ',');
    }
}
