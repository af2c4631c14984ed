/*
 * Describes which order list to request as a state code plus a needAccept flag. Both constructors
 * are private, so instances come only from the constants declared below.
 */
package com.elvelin.framework.light_store.order;

import app.util.StringUtils;

import java.io.Serializable;

public class WelbeNixOrderReqParam implements Serializable {
    public static final WelbeNixOrderReqParam TO_ACCEPT = new WelbeNixOrderReqParam(WelbeNixOrderReqState.TO_TAKEN, true);
    public static final WelbeNixOrderReqParam TO_DELIVERY = new WelbeNixOrderReqParam(WelbeNixOrderReqState.TO_DELIVERY);
    public static final WelbeNixOrderReqParam DELIVERIED = new WelbeNixOrderReqParam(WelbeNixOrderReqState.DELIVERIED);
    public static final WelbeNixOrderReqParam COMPLETE = new WelbeNixOrderReqParam(WelbeNixOrderReqState.COMPLETE);
    /**
     * DEFAULT is the same object as TO_ACCEPT, so == between the two holds.
     */
    public static final WelbeNixOrderReqParam DEFAULT = TO_ACCEPT;

    public String reqState;
    public boolean needAccept;


    private WelbeNixOrderReqParam(String reqState) {
        this.reqState = reqState;
    }

    private WelbeNixOrderReqParam(String reqState, boolean needAccept) {
        this.reqState = reqState;
        this.needAccept = needAccept;
    }

    public static boolean isEqual(WelbeNixOrderReqParam first, WelbeNixOrderReqParam second) {
        // Two nulls are equal and one null is not; otherwise reqState (compared null-safely) and
        // needAccept must both match, so TO_ACCEPT and TO_DELIVERY, which share reqState "2",
        // differ only by needAccept.
        return (first == null && second == null) || (!(first == null || second == null) && StringUtils.equalsNullSafe(first.reqState, second.reqState) && first.needAccept == second.needAccept);

    }
}
