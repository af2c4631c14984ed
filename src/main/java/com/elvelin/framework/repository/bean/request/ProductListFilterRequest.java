/*
 * Parcelable filter-list request with a fixed action name and a user id string. writeToParcel
 * writes both strings, and the Parcel constructor reads them back in the same order. CREATOR calls
 * that constructor when the object is unpacked.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductListFilterRequest implements Parcelable {
    public String goodAction = "get_screen_list";
    public String user_id;

    public ProductListFilterRequest(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodAction);
        dest.writeString(this.user_id);
    }

    /**
     * Restores the action name from the parcel rather than keeping the default, so the copy
     * carries whatever the original held.
     */
    public ProductListFilterRequest(Parcel in) {
        this.goodAction = in.readString();
        this.user_id = in.readString();
    }

    public static final Parcelable.Creator<ProductListFilterRequest> CREATOR = new Parcelable.Creator<ProductListFilterRequest>() {
        @Override
        public ProductListFilterRequest createFromParcel(Parcel source) {
            return new ProductListFilterRequest(source);
        }

        @Override
        public ProductListFilterRequest[] newArray(int size) {
            return new ProductListFilterRequest[size];
        }
    };
}
