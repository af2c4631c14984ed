/*
 * Holds four typed lists of display entries (F1 to F4) and makes them Parcelable, with F4 also
 * convertible to a GoodsEntity. The outer response parcels Data, and Data writes the four lists
 * one after another with writeTypedList, reading them back in the same order through each type's
 * CREATOR. F4 parcels over thirty fields in an order that differs from their declaration order.
 * Its constructor follows the write order, not the declaration order. toGoodEntity copies an F4
 * into GoodsEntity through a JSON round trip rather than by assigning fields.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.google.gson.Gson;

import java.util.List;

public class SydaLioResponse extends BaseResponse implements Parcelable {
    public Data Data;

    public SydaLioResponse(Parcel in) {
        // The class loader comes from this file's nested Data, which is the type writeParcelable
        // recorded.
        Data = in.readParcelable(com.elvelin.framework.repository.bean.response.SydaLioResponse.Data.class.getClassLoader());
    }

    public static final Creator<SydaLioResponse> CREATOR = new Creator<SydaLioResponse>() {
        @Override
        public SydaLioResponse createFromParcel(Parcel in) {
            return new SydaLioResponse(in);
        }

        @Override
        public SydaLioResponse[] newArray(int size) {
            return new SydaLioResponse[size];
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

    /**
     * The four lists are parcelled in the order F1_2, F2_2, F3_2, F4_2. Each list's count and
     * elements sit back to back, so reading them out of order would feed one type's values into
     * another's constructor.
     */
    public static class Data implements Parcelable {
        public List<F1> F1_2;
        public List<F2> F2_2;
        public List<F3> F3_2;
        public List<F4> F4_2;

        public Data(Parcel in) {
            // Each createTypedArrayList call consumes exactly the count and elements written by
            // the matching writeTypedList. A null list comes back as null.
            F1_2 = in.createTypedArrayList(F1.CREATOR);
            F2_2 = in.createTypedArrayList(F2.CREATOR);
            F3_2 = in.createTypedArrayList(F3.CREATOR);
            F4_2 = in.createTypedArrayList(F4.CREATOR);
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
            dest.writeTypedList(F1_2);
            dest.writeTypedList(F2_2);
            dest.writeTypedList(F3_2);
            dest.writeTypedList(F4_2);
        }
    }

    /**
     * F1 holds an image URL and a jump type/value pair. Its parcel order is img_url, jump_value,
     * jump_type.
     */
    public static class F1 implements Parcelable {
        public String img_url;
        public String jump_value;
        public int jump_type;

        /**
         * Here jump_value is read before jump_type, whereas F2 reads jump_type before jump_value.
         * Each class only has to agree with its own writeToParcel.
         */
        public F1(Parcel in) {
            img_url = in.readString();
            jump_value = in.readString();
            jump_type = in.readInt();
        }

        public static final Creator<F1> CREATOR = new Creator<F1>() {
            @Override
            public F1 createFromParcel(Parcel in) {
                return new F1(in);
            }

            @Override
            public F1[] newArray(int size) {
                return new F1[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(jump_value);
            dest.writeInt(jump_type);
        }
    }

    /**
     * F2 adds a title to the image and jump fields. Its parcel order is img_url, title, jump_type,
     * jump_value.
     */
    public static class F2 implements Parcelable {
        public String img_url;
        public String title;
        public int jump_type;
        public String jump_value;

        public F2(Parcel in) {
            img_url = in.readString();
            title = in.readString();
            jump_type = in.readInt();
            jump_value = in.readString();
        }

        public static final Creator<F2> CREATOR = new Creator<F2>() {
            @Override
            public F2 createFromParcel(Parcel in) {
                return new F2(in);
            }

            @Override
            public F2[] newArray(int size) {
                return new F2[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(title);
            dest.writeInt(jump_type);
            dest.writeString(jump_value);
        }
    }

    /**
     * F3 holds three strings, with type_id kept as a String rather than a number.
     */
    public static class F3 implements Parcelable {
        public String img_url;
        public String title;
        public String type_id;

        public F3(Parcel in) {
            img_url = in.readString();
            title = in.readString();
            type_id = in.readString();
        }

        public static final Creator<F3> CREATOR = new Creator<F3>() {
            @Override
            public F3 createFromParcel(Parcel in) {
                return new F3(in);
            }

            @Override
            public F3[] newArray(int size) {
                return new F3[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(title);
            dest.writeString(type_id);
        }
    }

    /**
     * F4 declares 33 fields, and writeToParcel and the Parcel constructor cover all of them. A new
     * field needs a matching write and read placed at the same position in both methods.
     */
    public static class F4 implements Parcelable {

        public String good_id;
        public String good_no;
        public String good_store;
        public String sell_price;
        public String market_price;
        public String shops_price;
        public String cash_back;
        public double rate;
        public double avg_profits;
        public String img_str;
        public String goods_bid;
        public String goods_lable;
        public String lable_img;
        public String store_nums;
        public String imgUrl;
        public String good_name;
        public int is_show_price;
        public int is_new;
        public int is_SeaAmoy;
        public int is_gold;
        public String tax_img;
        public String img_url;

        public String sku_nums;
        public String sell_num;
        public boolean onseller;
        public int is_xg;
        public String is_virtual;
        public int is_addcart;

        public String xg_begindate;
        public String xg_enddate;
        public int zis_special_price;
        public String zbegin_date;
        public String zend_date;

        /**
         * The read order follows writeToParcel, not the field declarations. For example,
         * market_price is declared before shops_price but is read after cash_back.
         */
        public F4(Parcel in) {
            good_id = in.readString();
            good_no = in.readString();
            good_store = in.readString();
            sell_price = in.readString();
            shops_price = in.readString();
            cash_back = in.readString();
            market_price = in.readString();
            avg_profits = in.readDouble();
            sku_nums = in.readString();
            // onseller is a one-byte boolean: 1 for true, 0 for false, and any non-zero byte reads
            // back as true.
            onseller = in.readByte() != 0;
            goods_bid = in.readString();
            is_gold = in.readInt();

            // The z-prefixed group of one int and two strings sits between is_gold and is_xg in
            // both methods.
            zis_special_price = in.readInt();
            zbegin_date = in.readString();
            zend_date = in.readString();

            is_xg = in.readInt();
            is_show_price = in.readInt();
            xg_begindate = in.readString();
            xg_enddate = in.readString();
            is_virtual = in.readString();
            is_addcart = in.readInt();
            img_str = in.readString();
            is_new = in.readInt();
            store_nums = in.readString();
            rate = in.readDouble();
            is_SeaAmoy = in.readInt();
            tax_img = in.readString();
            goods_lable = in.readString();
            lable_img = in.readString();
            good_name = in.readString();
            sell_num = in.readString();
            img_url = in.readString();
            imgUrl = in.readString();

        }

        /**
         * Builds a GoodsEntity by serializing this F4 to JSON and parsing that JSON as
         * GoodsEntity. Values are therefore matched by JSON field name, not by Java type.
         * GoodsEntity fields with no same-named counterpart here keep their defaults, and F4
         * fields GoodsEntity lacks are dropped. A new Gson instance is created on every call.
         */
        public GoodsEntity toGoodEntity() {
            Gson gson = new Gson();

            // Gson leaves null fields out of the JSON by default, so a null String here leaves the
            // matching GoodsEntity field at whatever default that class gives it.
            return gson.fromJson(gson.toJson(this), GoodsEntity.class);
        }

        public static final Creator<F4> CREATOR = new Creator<F4>() {
            @Override
            public F4 createFromParcel(Parcel in) {
                return new F4(in);
            }

            @Override
            public F4[] newArray(int size) {
                return new F4[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here defines the parcel layout that the F4(Parcel) constructor reads.
         * Both methods must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(good_id);
            dest.writeString(good_no);
            dest.writeString(good_store);
            dest.writeString(sell_price);
            dest.writeString(shops_price);
            dest.writeString(cash_back);
            dest.writeString(market_price);
            dest.writeDouble(avg_profits);
            dest.writeString(sku_nums);
            dest.writeByte((byte) (onseller ? 1 : 0));
            dest.writeString(goods_bid);
            dest.writeInt(is_gold);

            dest.writeInt(zis_special_price);
            dest.writeString(zbegin_date);
            dest.writeString(zend_date);

            dest.writeInt(is_xg);
            dest.writeInt(is_show_price);
            dest.writeString(xg_begindate);
            dest.writeString(xg_enddate);
            dest.writeString(is_virtual);
            dest.writeInt(is_addcart);
            dest.writeString(img_str);
            dest.writeInt(is_new);
            dest.writeString(store_nums);
            dest.writeDouble(rate);
            dest.writeInt(is_SeaAmoy);
            dest.writeString(tax_img);
            dest.writeString(goods_lable);
            dest.writeString(lable_img);
            dest.writeString(good_name);
            dest.writeString(sell_num);
            dest.writeString(img_url);
            dest.writeString(imgUrl);
        }
    }
}
