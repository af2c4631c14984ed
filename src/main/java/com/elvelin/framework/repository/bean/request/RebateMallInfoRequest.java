/*
 * Parcelable request with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. Every restored copy is therefore identical, and CREATOR just makes a new instance.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class RebateMallInfoRequest implements Parcelable {

    public RebateMallInfoRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The empty body matches the empty Parcel constructor; adding a field needs a matching write
     * here and a read there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public RebateMallInfoRequest(Parcel in) {
    }

    public static final Parcelable.Creator<RebateMallInfoRequest> CREATOR = new Parcelable.Creator<RebateMallInfoRequest>() {
        @Override
        public RebateMallInfoRequest createFromParcel(Parcel source) {
            return new RebateMallInfoRequest(source);
        }

        @Override
        public RebateMallInfoRequest[] newArray(int size) {
            return new RebateMallInfoRequest[size];
        }
    };
}
