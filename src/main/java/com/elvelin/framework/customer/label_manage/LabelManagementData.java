/*
 * Holds the label list that LabelManagementActivity.show reads; show replaces a null list with an
 * empty one.
 */
package com.elvelin.framework.customer.label_manage;

import java.io.Serializable;
import java.util.List;

/**
 * 标签列表页的数据。
 */
public class LabelManagementData implements Serializable {
    public List<LabelListRes.Label> labels;

    public LabelManagementData(List<LabelListRes.Label> labels) {
        this.labels = labels;
    }
}
