/*
 * Serializable holder for one region entry: its code, display name and type.
 */
package com.elvelin.framework.welcome.entity;

import java.io.Serializable;

/**
 * 注册 省市区数据
 */
public class ResginEntity implements Serializable {
    public String region_code;
    public String region_name;
    public String region_type;
}
