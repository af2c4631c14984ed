/*
 * A Parcelable response with no fields of its own. writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so each parcelled instance occupies no space beyond what the caller
 * writes around it.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

public class UpdateTaskFriendResponse extends BaseResponse implements Parcelable {



    /**
     * Reads nothing, matching the empty writeToParcel.
     */
    public UpdateTaskFriendResponse(Parcel in) {
    }

    public static final Creator<UpdateTaskFriendResponse> CREATOR = new Creator<UpdateTaskFriendResponse>() {
        @Override
        public UpdateTaskFriendResponse createFromParcel(Parcel in) {
            return new UpdateTaskFriendResponse(in);
        }

        @Override
        public UpdateTaskFriendResponse[] newArray(int size) {
            return new UpdateTaskFriendResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
