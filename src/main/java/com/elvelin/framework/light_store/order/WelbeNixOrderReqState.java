/*
 * String state codes used by the order request parameters to filter order lists.
 */
package com.elvelin.framework.light_store.order;

public interface WelbeNixOrderReqState {
    String ALL = "-9";
    String TO_TAKEN = "2";
    String TO_DELIVERY = "2";
    String TO_RETURN = "6";
    String DELIVERIED = "7";
    String COMPLETE = "8";
}
