/*
 * Serializable popup group giving a window type's id, name and type, plus its item list, whose
 * first element UpdatePopupWindow displays.
 */
package com.elvelin.framework.activity.popup.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页弹窗实体
 */
public class PopupTypeEntity implements Serializable {
    public String window_type_id;
    public String window_type_name;
    public String window_type;
    public List<PopupDataEntity> Data;
}
