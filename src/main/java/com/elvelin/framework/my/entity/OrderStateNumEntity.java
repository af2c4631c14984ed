/*
 * Serializable record pairing a count with a type label, both held as strings.
 */
package com.elvelin.framework.my.entity;

import java.io.Serializable;

public class OrderStateNumEntity implements Serializable {
    public String num;// 数量
    public String state;// 类型
}
