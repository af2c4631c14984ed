/*
 * Parcelable paged request with a fixed action name and three int values: seller id, liked type
 * and page number. writeToParcel writes the string and then the three ints, and the Parcel
 * constructor reads them back in the same sequence. CREATOR uses that constructor to rebuild
 * instances.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class RebateProductsListRequest implements Parcelable {
    public String ActionName = "get_liked_page";
    public int seller_id;
    public int liked_type;
    public int curpage;

    public RebateProductsListRequest(int seller_id, int liked_type, int curpage) {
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
     * The three ints share a type, so reading them out of write order would run without error but
     * would mix up seller id, liked type and page.
     */
    public RebateProductsListRequest(Parcel in) {
        this.ActionName = in.readString();
        this.seller_id = in.readInt();
        this.liked_type = in.readInt();
        this.curpage = in.readInt();
    }

    public static final Parcelable.Creator<RebateProductsListRequest> CREATOR = new Parcelable.Creator<RebateProductsListRequest>() {
        @Override
        public RebateProductsListRequest createFromParcel(Parcel source) {
            return new RebateProductsListRequest(source);
        }

        @Override
        public RebateProductsListRequest[] newArray(int size) {
            return new RebateProductsListRequest[size];
        }
    };
}
