/*
 * Wraps a single int result in a response that can travel through a Parcel; the constructor and
 * writeToParcel each touch only that one int.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

public class PlayToEarnFlavorResponse extends BaseResponse implements android.os.Parcelable {

    public PlayToEarnFlavorResponse(android.os.Parcel in)
    {
        Data = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(this.Data);

    }

    public static final Creator<PlayToEarnFlavorResponse> CREATOR = new Creator<PlayToEarnFlavorResponse>() {
        public PlayToEarnFlavorResponse createFromParcel(android.os.Parcel in) {
            return new PlayToEarnFlavorResponse(in);
        }

        public PlayToEarnFlavorResponse[] newArray(int size) {
            return new PlayToEarnFlavorResponse[size];
        }
    };

    /**
     * A primitive field, so it holds 0 until set and can never be null.
     */
    public int Data;
}
