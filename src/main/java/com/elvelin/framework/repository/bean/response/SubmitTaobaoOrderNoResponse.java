/*
 * A response type with no fields of its own that is still Parcelable. Its writeToParcel writes
 * nothing and its Parcel constructor reads nothing, so the two stay in step.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

public class SubmitTaobaoOrderNoResponse extends BaseResponse implements Parcelable {


    /**
     * Nothing is read here, matching the empty writeToParcel.
     */
    public SubmitTaobaoOrderNoResponse(Parcel in) {
    }

    public static final Creator<SubmitTaobaoOrderNoResponse> CREATOR = new Creator<SubmitTaobaoOrderNoResponse>() {
        @Override
        public SubmitTaobaoOrderNoResponse createFromParcel(Parcel in) {
            return new SubmitTaobaoOrderNoResponse(in);
        }

        @Override
        public SubmitTaobaoOrderNoResponse[] newArray(int size) {
            return new SubmitTaobaoOrderNoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
