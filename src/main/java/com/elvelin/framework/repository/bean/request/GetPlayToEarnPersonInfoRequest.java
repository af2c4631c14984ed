/*
 * Parcelable request pairing a fixed action name with int seller and user ids. writeToParcel
 * writes the string and then the two ints, and the Parcel constructor reads them back in that
 * order. CREATOR uses that constructor to restore instances.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetPlayToEarnPersonInfoRequest implements Parcelable {
    public String ActionName = "get_user_page";
    public int seller_id;
    public int user_id;

    public GetPlayToEarnPersonInfoRequest(int seller_id, int user_id) {
        this.seller_id = seller_id;
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ActionName);
        dest.writeInt(this.seller_id);
        dest.writeInt(this.user_id);
    }

    /**
     * Both ids are ints, so reading them in the wrong order would not fail; it would swap seller
     * and user silently.
     */
    public GetPlayToEarnPersonInfoRequest(Parcel in) {
        this.ActionName = in.readString();
        this.seller_id = in.readInt();
        this.user_id = in.readInt();
    }

    public static final Parcelable.Creator<GetPlayToEarnPersonInfoRequest> CREATOR = new Parcelable.Creator<GetPlayToEarnPersonInfoRequest>() {
        @Override
        public GetPlayToEarnPersonInfoRequest createFromParcel(Parcel source) {
            return new GetPlayToEarnPersonInfoRequest(source);
        }

        @Override
        public GetPlayToEarnPersonInfoRequest[] newArray(int size) {
            return new GetPlayToEarnPersonInfoRequest[size];
        }
    };
}
