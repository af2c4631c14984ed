/*
 * Parcelable paged request with a fixed action name and three int values: seller id, liked type
 * and page number. The first constructor takes those three ints in that order. writeToParcel
 * writes the action string and then the three ints, and the Parcel constructor reads them back in
 * exactly that sequence. CREATOR calls the Parcel constructor when the object is unpacked.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetPlayToEarnFavourDetailListRequest implements Parcelable {

    public String ActionName = "get_liked_page";
    public int seller_id;
    public int liked_type;
    public int curpage;

    public GetPlayToEarnFavourDetailListRequest(int seller_id, int liked_type, int curpage) {
        this.seller_id = seller_id;
        this.liked_type = liked_type;
        this.curpage = curpage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ActionName);
        dest.writeInt(this.seller_id);
        dest.writeInt(this.liked_type);
        dest.writeInt(this.curpage);
    }

    /**
     * Reads one string and then three ints in write order; since the three ints share a type, any
     * reordering would still run but would silently swap seller id, liked type and page.
     */
    public GetPlayToEarnFavourDetailListRequest(Parcel in) {
        this.ActionName = in.readString();
        this.seller_id = in.readInt();
        this.liked_type = in.readInt();
        this.curpage = in.readInt();
    }

    public static final Parcelable.Creator<GetPlayToEarnFavourDetailListRequest> CREATOR = new Parcelable.Creator<GetPlayToEarnFavourDetailListRequest>() {
        @Override
        public GetPlayToEarnFavourDetailListRequest createFromParcel(Parcel source) {
            return new GetPlayToEarnFavourDetailListRequest(source);
        }

        @Override
        public GetPlayToEarnFavourDetailListRequest[] newArray(int size) {
            return new GetPlayToEarnFavourDetailListRequest[size];
        }
    };
}
