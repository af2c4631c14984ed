/*
 * Holds the reply on whether two recharge accounts are enabled. The outer class parcels only its
 * Item string, while the nested Data parcels the two flags as strings and rebuilds itself through
 * its own CREATOR.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

public class GetRechargeEnableResponse extends BaseResponse implements Parcelable {
    public static class Data implements Parcelable {
        public String UyouRecharge;                 //优生活账户是否启用   1启用 0禁用
        public String FlowRecharge;              // 流量使用账户是否启用   1启用 0禁用

        public Data(Parcel in) {
            // Reads UyouRecharge then FlowRecharge, the order writeToParcel uses; swapping one
            // side only would exchange the two flags without any error.
            UyouRecharge = in.readString();
            FlowRecharge = in.readString();
        }

        /**
         * Parcel code finds this public static field by the name CREATOR when it rebuilds a Data.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            // Returning 0 marks that the parceled contents hold no special objects such as file
            // descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(UyouRecharge);
            dest.writeString(FlowRecharge);
        }
    }

    public String Item;

    public GetRechargeEnableResponse(Parcel in) {
        // Mirrors writeToParcel, which writes only Item, so BaseResponse state is not carried
        // across a parcel.
        Item = in.readString();
    }

    public static final Creator<GetRechargeEnableResponse> CREATOR = new Creator<GetRechargeEnableResponse>() {
        @Override
        public GetRechargeEnableResponse createFromParcel(Parcel in) {
            return new GetRechargeEnableResponse(in);
        }

        @Override
        public GetRechargeEnableResponse[] newArray(int size) {
            return new GetRechargeEnableResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Item);
    }
}
