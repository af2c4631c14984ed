/*
 * Holds the phone-binding check reply. Parceling of the outer class covers only the Item string,
 * while the nested Data type parcels its own two values, is_bind_mobile as an int and text_point
 * as a string, with its own CREATOR.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

public class GetBandPhoneResponse extends BaseResponse implements Parcelable {
    public static class Data implements Parcelable {
        public String text_point;                 //任务   端口
        public int is_bind_mobile;              // 是否去绑定手机    1去绑定  0已经绑定

        public Data(Parcel in) {
            // Reads is_bind_mobile before text_point, the reverse of declaration order but the
            // order writeToParcel uses; the two methods must change together.
            this.is_bind_mobile = in.readInt();
            this.text_point = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.is_bind_mobile);
            dest.writeString(this.text_point);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    public String Item;

    public GetBandPhoneResponse(Parcel in) {
        // writeToParcel writes only Item, so values held by BaseResponse are not restored through
        // a parcel.
        Item = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetBandPhoneResponse> CREATOR = new Creator<GetBandPhoneResponse>() {
        @Override
        public GetBandPhoneResponse createFromParcel(Parcel source) {
            return new GetBandPhoneResponse(source);
        }

        @Override
        public GetBandPhoneResponse[] newArray(int size) {
            return new GetBandPhoneResponse[size];
        }
    };
}
