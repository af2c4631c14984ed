/*
 * Request body that marks a shop sale order as paid, carrying the total amount and one detail line
 * per payment type. It can be built from a combined payment selection with several sub-ways, or
 * from a single payment type and amount.
 */
package com.elvelin.framework.cashier.v2.req;

import com.elvelin.framework.cashier.v2.viewmodel.PayActivity2VM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CombinePayReq implements Serializable {
    public String RetailAction = "set_shopsaleorderpayed";
    public String amount;
    public String orderid;
    public String paychannel = "";
    public String paycode = "";
    public String clientip = "";
    public List<PayDetailItem> paydetail;

    public CombinePayReq(String orderid, PayActivity2VM.CombinePayWay.CombinePayInfo info, String clientip) {
        this.amount = info.amount.toString();
        this.orderid = orderid;
        // Capacity matches the sub-way count, and a null selection yields an empty detail list
        // rather than null.
        this.paydetail = new ArrayList<>(info.selectedSubPayWays != null ? info.selectedSubPayWays.size() : 0);
        if (info.selectedSubPayWays != null)
            for (PayActivity2VM.CombinePayWay.SubPayWay subPayWay : info.selectedSubPayWays) {
                this.paydetail.add(new PayDetailItem(subPayWay.id, subPayWay.amount));
            }
        this.clientip = clientip;
    }

    /**
     * Single-way form: the detail list holds one entry whose paytype and paycode are both id and
     * whose summoney equals money, while clientip keeps its empty default.
     */
    public CombinePayReq(String orderid, String id, String money) {
        this.amount = money;
        this.orderid = orderid;
        this.paydetail = new ArrayList<>(1);
        this.paydetail.add(new PayDetailItem(id, amount));
        this.paycode = id;
    }

    /**
     * One detail line pairing a payment type code with the sum paid through it.
     */
    public static class PayDetailItem implements Serializable {
        public String paytype;
        public String summoney;

        public PayDetailItem(String paytype, String summoney) {
            this.paytype = paytype;
            this.summoney = summoney;
        }
    }
}
