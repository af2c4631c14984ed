/*
 * Integer order state codes, numbered 1 through 9 with no gaps.
 */
package com.elvelin.framework.light_store.order;

public interface WelbeNixOrderState {
    int CREATED = 1;
    int PAYED = 2;
    int CANCELED = 3;
    int CANCELED_BY_SYSTEM = 4;
    int COMPLETE_IN_INNER = 5;
    int REFUND = 6;
    int TO_CONFIRM_RECEPTION = 7;
    int BUYER_RECEIVED = 8;
    int LOCKED = 9;
}
