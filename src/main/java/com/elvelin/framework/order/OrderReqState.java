/*
 * String codes for order request states, one letter per state.
 */
package com.elvelin.framework.order;

public interface OrderReqState {
     String ALL = "S";
     String TO_PAY = "A";
     String TO_DELIVERY = "B";
     String TO_RECERIVE = "C";
     String COMPLETE = "D";
}
