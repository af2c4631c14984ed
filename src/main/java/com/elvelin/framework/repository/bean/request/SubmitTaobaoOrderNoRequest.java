/*
 * Request that submits a Taobao order number for a seller; it can be written to an Android Parcel
 * and rebuilt from one, in the order seller_id, goodAction, order_id.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitTaobaoOrderNoRequest implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.seller_id);
        dest.writeString(this.goodAction);
        dest.writeString(this.order_id);
    }


    public SubmitTaobaoOrderNoRequest(Parcel in) {
        // Reads in the same order writeToParcel writes, because a Parcel stores no field names;
        // goodAction first takes its field default and then the parceled value replaces it.
        this.seller_id = in.readString();
        this.goodAction = in.readString();
        this.order_id = in.readString();
    }

    public static final Parcelable.Creator<SubmitTaobaoOrderNoRequest> CREATOR = new Parcelable.Creator<SubmitTaobaoOrderNoRequest>() {
        @Override
        public SubmitTaobaoOrderNoRequest createFromParcel(Parcel source) {
            return new SubmitTaobaoOrderNoRequest(source);
        }

        @Override
        public SubmitTaobaoOrderNoRequest[] newArray(int size) {
            return new SubmitTaobaoOrderNoRequest[size];
        }
    };

    public String goodAction = "set_taobao_orderno";

    public String seller_id;
    public String order_id;//淘宝订单编号

    /**
     * Normal entry point: only the seller and the order number are set, and goodAction keeps its
     * default.
     */
    public SubmitTaobaoOrderNoRequest(String seller_id, String order_id) {
        this.seller_id = seller_id;
        this.order_id = order_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
