/*
 * Holds a count range and a list of liker entries, and carries them between Android components as
 * a Parcel. The outer object writes its Data through writeParcelable. Data writes two ints and
 * then a typed list of Item, and each Item writes its own six fields. Reading runs the same chain
 * through the CREATOR fields. Each constructor reads fields in exactly the order its matching
 * writeToParcel writes them, and that shared order is all that ties the two sides together.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class PlayToEarnFavourDetailListResponse extends BaseResponse implements android.os.Parcelable {

    public PlayToEarnFavourDetailListResponse(android.os.Parcel in)
    {
        // Data's class loader is passed so the Parcel can resolve the class name that
        // writeParcelable recorded; a Data that was null when written comes back as null here.
        Data = in.readParcelable(PlayToEarnFavourDetailListResponse.Data.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Only Data goes into the parcel; no superclass state is written here or read back by the
        // constructor.
        dest.writeParcelable(this.Data, flags);
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<PlayToEarnFavourDetailListResponse> CREATOR = new Creator<PlayToEarnFavourDetailListResponse>() {
        public PlayToEarnFavourDetailListResponse createFromParcel(android.os.Parcel in) {
            return new PlayToEarnFavourDetailListResponse(in);
        }

        public PlayToEarnFavourDetailListResponse[] newArray(int size) {
            return new PlayToEarnFavourDetailListResponse[size];
        }
    };

    public PlayToEarnFavourDetailListResponse.Data Data;

    public static class Data implements android.os.Parcelable {
        public int count_from;
        public int count_to;
        public List<Item> count_list;

        public Data(android.os.Parcel in) {
            this.count_from = in.readInt();
            this.count_to = in.readInt();
            // Reads the element count and then each Item through Item.CREATOR; a list written as
            // null comes back null rather than empty, so callers must check it.
            this.count_list = in.createTypedArrayList(Item.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeInt(this.count_from);
            dest.writeInt(this.count_to);
            // Writes the size and then each Item; for count_from 1, count_to 20 and two items, the
            // parcel holds 1, 20, 2, then each item's fields in turn.
            dest.writeTypedList(this.count_list);
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            public Data createFromParcel(android.os.Parcel in) {
                return new Data(in);
            }

            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
    public static class Item implements android.os.Parcelable {

        public String head_img; //头像
        public String nick_name; //昵称
        public int user_type;// 0=普通用户 1=黄V
        public int liked_count;
        public String liked_time;
        public int user_id; //点赞人user_id

        public Item(android.os.Parcel in)
        {
            head_img = in.readString();
            nick_name = in.readString();
            user_type = in.readInt();
            liked_count = in.readInt();
            liked_time = in.readString();
            user_id = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order string, string, int, int, string, int must stay identical to the constructor:
         * swapping two ints would silently exchange their values, and moving a string past an int
         * would misread every later field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(this.head_img);
            dest.writeString(this.nick_name);
            dest.writeInt(this.user_type);
            dest.writeInt(this.liked_count);
            dest.writeString(this.liked_time);
            dest.writeInt(this.user_id);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            public Item createFromParcel(android.os.Parcel in) {
                return new Item(in);
            }

            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
