/*
 * Serializable pair of an int state and a message string.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class OrderState implements Serializable {
    public int state;
    public String message;
}
