/*
 * Parcelable request pairing a fixed action name with int seller and user ids. writeToParcel
 * writes the string and then both ints, and the Parcel constructor reads them back in the same
 * order. CREATOR uses that constructor to restore instances.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayEarnFlavorRequest implements Parcelable {

   public String ActionName = "add_liked";
   public int seller_id;
   public int user_id;

    public PlayEarnFlavorRequest(int seller_id, int user_id) {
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
     * Both ids are ints, so any change to the read order would silently swap seller and user
     * rather than fail.
     */
    public PlayEarnFlavorRequest(Parcel in) {
        this.ActionName = in.readString();
        this.seller_id = in.readInt();
        this.user_id = in.readInt();
    }

    public static final Parcelable.Creator<PlayEarnFlavorRequest> CREATOR = new Parcelable.Creator<PlayEarnFlavorRequest>() {
        @Override
        public PlayEarnFlavorRequest createFromParcel(Parcel source) {
            return new PlayEarnFlavorRequest(source);
        }

        @Override
        public PlayEarnFlavorRequest[] newArray(int size) {
            return new PlayEarnFlavorRequest[size];
        }
    };
}
