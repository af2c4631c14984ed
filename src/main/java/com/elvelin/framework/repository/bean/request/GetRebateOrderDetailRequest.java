/*
 * Parcelable order-detail request with a fixed action name plus seller id and order number, all
 * strings. writeToParcel writes them in declaration order, and the Parcel constructor restores
 * them in that order. CREATOR calls that constructor when Android unpacks the parcel.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRebateOrderDetailRequest implements Parcelable {
    public String orderAction = "get_taobao_order_detail";
    public String seller_id;
    public String order_no;

    public GetRebateOrderDetailRequest(String seller_id, String order_no) {
        this.seller_id = seller_id;
        this.order_no = order_no;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderAction);
        dest.writeString(this.seller_id);
        dest.writeString(this.order_no);
    }

    /**
     * Mirrors writeToParcel field by field; the two caller-supplied values are both strings, so
     * reordering them would swap them without any error.
     */
    public GetRebateOrderDetailRequest(Parcel in) {
        this.orderAction = in.readString();
        this.seller_id = in.readString();
        this.order_no = in.readString();
    }

    public static final Parcelable.Creator<GetRebateOrderDetailRequest> CREATOR = new Parcelable.Creator<GetRebateOrderDetailRequest>() {
        @Override
        public GetRebateOrderDetailRequest createFromParcel(Parcel source) {
            return new GetRebateOrderDetailRequest(source);
        }

        @Override
        public GetRebateOrderDetailRequest[] newArray(int size) {
            return new GetRebateOrderDetailRequest[size];
        }
    };
}
