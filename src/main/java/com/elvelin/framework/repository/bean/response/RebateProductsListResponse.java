/*
 * Holds a page-like result made of two int bounds (count_from, count_to) and a list of Item
 * entries, each with user and like fields, and makes the result Parcelable. The outer response
 * parcels only Data. Data writes the two ints and then the typed list, and each Item writes its
 * six fields in a fixed order that its Parcel constructor reads back in the same sequence.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class RebateProductsListResponse extends BaseResponse implements Parcelable {
    public Data Data;

    public RebateProductsListResponse(Parcel in) {
        // The class loader of this file's own nested Data is passed so that readParcelable can
        // resolve the class name stored by writeParcelable.
        Data = in.readParcelable(com.elvelin.framework.repository.bean.response.RebateProductsListResponse.Data.class.getClassLoader());
    }

    public static final Creator<RebateProductsListResponse> CREATOR = new Creator<RebateProductsListResponse>() {
        @Override
        public RebateProductsListResponse createFromParcel(Parcel in) {
            return new RebateProductsListResponse(in);
        }

        @Override
        public RebateProductsListResponse[] newArray(int size) {
            return new RebateProductsListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(Data, flags);
    }

    public static class Data implements Parcelable {
        public int count_from;
        public int count_to;
        public List<Item> count_list;

        /**
         * The two ints must be read before the list, because writeToParcel writes them first.
         */
        public Data(Parcel in) {
            count_from = in.readInt();
            count_to = in.readInt();
            // A null count_list round-trips as null through writeTypedList and
            // createTypedArrayList. Each element is rebuilt by Item.CREATOR.
            count_list = in.createTypedArrayList(Item.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count_from);
            dest.writeInt(count_to);
            dest.writeTypedList(count_list);
        }
    }

    /**
     * Item interleaves strings and ints. Because Parcel values carry no names, the sequence
     * head_img, nick_name, user_type, liked_count, liked_time, user_id is the only thing that ties
     * each value to its field.
     */
    public static class Item implements Parcelable {
        public String head_img;
        public String nick_name;
        public int user_type;
        public int liked_count;
        public String liked_time;
        public int user_id;

        /**
         * The read order must match writeToParcel exactly. Swapping liked_count and user_id, for
         * instance, would exchange those two ints silently.
         */
        public Item(Parcel in) {
            head_img = in.readString();
            nick_name = in.readString();
            user_type = in.readInt();
            liked_count = in.readInt();
            liked_time = in.readString();
            user_id = in.readInt();
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(head_img);
            dest.writeString(nick_name);
            dest.writeInt(user_type);
            dest.writeInt(liked_count);
            dest.writeString(liked_time);
            dest.writeInt(user_id);
        }
    }

}
