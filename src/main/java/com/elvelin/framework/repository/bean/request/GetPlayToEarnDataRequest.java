/*
 * Parcelable paged request holding a fixed action name, a seller id string and an int page number.
 * writeToParcel writes string, string, int, and the Parcel constructor reads the same types in the
 * same order. CREATOR calls that constructor when the object is restored from a parcel.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetPlayToEarnDataRequest implements Parcelable {
    public String ActionName = "get_main_page";
    public String seller_id;
    public int curpage;

    public GetPlayToEarnDataRequest(String seller_id, int curpage) {
        this.seller_id = seller_id;
        this.curpage = curpage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ActionName);
        dest.writeString(this.seller_id);
        dest.writeInt(this.curpage);
    }

    /**
     * Must read string, string, int to match writeToParcel; reading a different type at any step
     * would misread every field after it.
     */
    public GetPlayToEarnDataRequest(Parcel in) {
        this.ActionName = in.readString();
        this.seller_id = in.readString();
        this.curpage = in.readInt();
    }

    public static final Parcelable.Creator<GetPlayToEarnDataRequest> CREATOR = new Parcelable.Creator<GetPlayToEarnDataRequest>() {
        @Override
        public GetPlayToEarnDataRequest createFromParcel(Parcel source) {
            return new GetPlayToEarnDataRequest(source);
        }

        @Override
        public GetPlayToEarnDataRequest[] newArray(int size) {
            return new GetPlayToEarnDataRequest[size];
        }
    };
}
