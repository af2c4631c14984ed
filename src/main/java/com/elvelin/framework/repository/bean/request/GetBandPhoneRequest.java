/*
 * Parcelable request carrying an action name plus seller and page ids, so Android components can
 * hand it to each other. The action starts as a fixed string, and the constructor fills only the
 * two ids. writeToParcel writes the three strings in a set order, and the Parcel constructor reads
 * them back in that same order so CREATOR can rebuild an equal copy.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetBandPhoneRequest implements Parcelable {
    public String sellerAction = "get_bind_mobile";
    public String seller_id;
    public String page_id;

    public GetBandPhoneRequest(String seller_id,String page_id) {
        this.seller_id = seller_id;
        this.page_id = page_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sellerAction);
        dest.writeString(this.seller_id);
        dest.writeString(this.page_id);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * swap the values.
     */
    public GetBandPhoneRequest(Parcel in) {
        this.sellerAction = in.readString();
        this.seller_id = in.readString();
        this.page_id = in.readString();
    }

    public static final Parcelable.Creator<GetBandPhoneRequest> CREATOR = new Parcelable.Creator<GetBandPhoneRequest>() {
        @Override
        public GetBandPhoneRequest createFromParcel(Parcel source) {
            return new GetBandPhoneRequest(source);
        }

        @Override
        public GetBandPhoneRequest[] newArray(int size) {
            return new GetBandPhoneRequest[size];
        }
    };
}
