/*
 * Lets TabsAdapter read the tabs and the selected tab from any screen data.
 */
package com.elvelin.framework.achievement.entity;

import java.util.List;

/**
 * 带有Tab选择的数据类
 */
public interface TabsData {
    Tab getSelectedTab();

    void setSelectedTab(Tab tab);

    List<Tab> getTabs();
}
