/*
 * Request body for a seller's first-level down sellers, holding an int seller id and a down_id
 * that starts at "0"; it also parcels these values along with the action name.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取任务客户列表请求body
 */

public class UpdateTaskFriendRequest implements Parcelable {
    public String sellerAction = "seller_get_1downsellers";// 接口方法名

    public int seller_id; // 卖家ID
    public String down_id = "0"; // 下级ID


    /**
     * Only seller_id is set; down_id and sellerAction keep their defaults.
     */
    public UpdateTaskFriendRequest(int seller_id) {
        this.seller_id = seller_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sellerAction, seller_id as an int, then down_id; the Parcel constructor reads the
        // same order and types, so changing a field's type means changing both the write and the
        // read.
        dest.writeString(this.sellerAction);
        dest.writeInt(this.seller_id);
        dest.writeString(this.down_id);
    }

    public UpdateTaskFriendRequest(Parcel in) {
        this.sellerAction = in.readString();
        this.seller_id = in.readInt();
        this.down_id = in.readString();
    }

    public static final Parcelable.Creator<UpdateTaskFriendRequest> CREATOR = new Parcelable.Creator<UpdateTaskFriendRequest>() {
        @Override
        public UpdateTaskFriendRequest createFromParcel(Parcel source) {
            return new UpdateTaskFriendRequest(source);
        }

        @Override
        public UpdateTaskFriendRequest[] newArray(int size) {
            return new UpdateTaskFriendRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
