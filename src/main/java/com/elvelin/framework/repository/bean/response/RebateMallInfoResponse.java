/*
 * Holds three string fields in a nested Data and carries them across a Parcel. The outer
 * writeToParcel writes Data with writeParcelable, and the constructor reads it back with
 * readParcelable, using Data's class loader and Data.CREATOR.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

public class RebateMallInfoResponse extends BaseResponse implements android.os.Parcelable {
    public RebateMallInfoResponse(android.os.Parcel in) {
        // A Data written as null reads back as null here, so callers must check Data before
        // reading its strings.
        Data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<RebateMallInfoResponse> CREATOR = new Creator<RebateMallInfoResponse>() {
        @Override
        public RebateMallInfoResponse createFromParcel(android.os.Parcel in) {
            return new RebateMallInfoResponse(in);
        }

        @Override
        public RebateMallInfoResponse[] newArray(int size) {
            return new RebateMallInfoResponse[size];
        }
    };

    public Data Data;

    public static class Data implements android.os.Parcelable
    {
        public String is_buttn;
        public String html_url;
        public String buttn_open_url;

        public Data(android.os.Parcel in)
        {
            // All three fields are strings read in the order writeToParcel writes them and kept as
            // raw strings with no parsing, so a flag value such as is_buttn stays a string.
            is_buttn = in.readString();
            html_url = in.readString();
            buttn_open_url = in.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(this.is_buttn);
            dest.writeString(this.html_url);
            dest.writeString(this.buttn_open_url);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(android.os.Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Only Data is written; superclass state is not part of this parcel, and the constructor
        // reads nothing back for it.
        dest.writeParcelable(this.Data, flags);
    }
}
