/*
 * Serializable holder of a single status value kept as a string.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class OrderStatus implements Serializable{
    public String status;
}
