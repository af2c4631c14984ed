/*
 * Serializable record of one red-envelope setting, with the token as text and every other field an
 * int.
 */
package com.elvelin.framework.red_envelope.entity;

import java.io.Serializable;

public class ConfigEntity implements Serializable {
    public String token;//币种
    public int amount;//数量
    public int value;//单价
    public int totalAmount;//总金额
    public int count;//红包个数
}
