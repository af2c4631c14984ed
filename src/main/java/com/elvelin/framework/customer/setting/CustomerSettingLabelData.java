/*
 * Shared state for the label screen: every known label and the selected ones, kept as
 * LinkedHashSets so chips keep insertion order and duplicates collapse. It is Serializable so that
 * it can be saved in the instance-state bundle.
 */
package com.elvelin.framework.customer.setting;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CustomerSettingLabelData implements Serializable {
    public Set<String> allLabels = new LinkedHashSet<>();
    public Set<String> selectedLabels = new LinkedHashSet<>();

    public CustomerSettingLabelData() {
    }

    /**
     * A null list simply leaves its set empty.
     */
    public CustomerSettingLabelData(List<String> allLabels, List<String> selectedLabels) {
        if (allLabels != null) {
            this.allLabels.addAll(allLabels);
        }
        if (selectedLabels != null) {
            this.selectedLabels.addAll(selectedLabels);
        }
    }

}
