/*
 * Parcelable request carrying a fixed action name plus seller and good ids, all strings.
 * writeToParcel writes the three values in declaration order, and the Parcel constructor reads
 * them back in that order. CREATOR uses that constructor to rebuild an instance when Android
 * unpacks the parcel.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetGoodModelRequest implements Parcelable {
    public String goodAction = "get_good_showmodel";
    public String seller_id;
    public String good_id;

    public GetGoodModelRequest(String seller_id, String good_id) {
        this.seller_id = seller_id;
        this.good_id = good_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodAction);
        dest.writeString(this.seller_id);
        dest.writeString(this.good_id);
    }

    /**
     * Read order must mirror writeToParcel exactly; reordering either method would put the seller
     * id into good_id and the reverse.
     */
    public GetGoodModelRequest(Parcel in) {
        this.goodAction = in.readString();
        this.seller_id = in.readString();
        this.good_id = in.readString();
    }

    public static final Parcelable.Creator<GetGoodModelRequest> CREATOR = new Parcelable.Creator<GetGoodModelRequest>() {
        @Override
        public GetGoodModelRequest createFromParcel(Parcel source) {
            return new GetGoodModelRequest(source);
        }

        @Override
        public GetGoodModelRequest[] newArray(int size) {
            return new GetGoodModelRequest[size];
        }
    };
}
