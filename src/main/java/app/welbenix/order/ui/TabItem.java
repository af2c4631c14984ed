/*
 * Pairs an order request parameter with a display label and a mutable count, which the constructor
 * leaves at zero.
 */
package app.welbenix.order.ui;

import com.elvelin.framework.light_store.order.WelbeNixOrderReqParam;

public class TabItem {
    public WelbeNixOrderReqParam reqParam;
    public String label;
    public int count;

    public TabItem(WelbeNixOrderReqParam reqState, String label) {
        this.reqParam = reqState;
        this.label = label;
    }
}
