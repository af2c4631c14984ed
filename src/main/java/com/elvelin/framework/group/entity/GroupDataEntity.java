/*
 * Serializable group page data made of four lists, of F1Entity, F2Entity, F3Entity and F4Entity
 * records.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;
import java.util.List;

public class GroupDataEntity implements Serializable {
    public List<F1Entity> F1;
    public List<F2Entity> F2;
    public List<F3Entity> F3;
    public List<F4Entity> F4;  // 商品列表
}
