/*
 * Parcelable request with a fixed action name and a seller id string. writeToParcel writes both
 * strings, and the Parcel constructor reads them back in the same order. CREATOR uses that
 * constructor to rebuild instances.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRechargeEnableRequest implements Parcelable {
    public String ActionName = "get_recharge_enable";
    public String seller_id;

    public GetRechargeEnableRequest(String seller_id) {
        this.seller_id = seller_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ActionName);
        dest.writeString(this.seller_id);
    }

    /**
     * Restores the action name from the parcel rather than keeping the field default, so the copy
     * matches the original even if the name was changed.
     */
    public GetRechargeEnableRequest(Parcel in) {
        this.ActionName = in.readString();
        this.seller_id = in.readString();
    }

    public static final Parcelable.Creator<GetRechargeEnableRequest> CREATOR = new Parcelable.Creator<GetRechargeEnableRequest>() {
        @Override
        public GetRechargeEnableRequest createFromParcel(Parcel source) {
            return new GetRechargeEnableRequest(source);
        }

        @Override
        public GetRechargeEnableRequest[] newArray(int size) {
            return new GetRechargeEnableRequest[size];
        }
    };
}
