/*
 * Serializable wrapper carrying one order state string for a list request.
 */
package com.elvelin.framework.perfectPerformOrder.entity;

import java.io.Serializable;

public class PerformOrderReqParam implements Serializable{

    public String reqState;

    public PerformOrderReqParam(String state){
        this.reqState = state;
    }
}
