/*
 * Models a personal profile response in two parts and parcels it as a tree: the outer object holds
 * Data, and Data holds one F1 and one F2. F1 carries profile and ranking fields. F2 carries a
 * total and a typed list of Profit records, and each Profit exposes its jump_type and jump_value
 * through KeyValue. Writing and reading walk the tree top-down in the same field order, using
 * writeParcelable and readParcelable for single children and writeTypedList and
 * createTypedArrayList for the list.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class PlayToEarnPerosonInfoResponse extends BaseResponse implements android.os.Parcelable {

    public PlayToEarnPerosonInfoResponse(android.os.Parcel in)
    {
        // Passing Data's class loader lets readParcelable find the nested class by the name
        // written on the other side; a Data written as null reads back as null.
        Data = in.readParcelable(PlayToEarnPerosonInfoResponse.Data.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Only Data is parcelled; superclass state is neither written here nor read in the
        // constructor.
        dest.writeParcelable(this.Data, flags);
    }

    public static final Creator<PlayToEarnPerosonInfoResponse> CREATOR = new Creator<PlayToEarnPerosonInfoResponse>() {
        public PlayToEarnPerosonInfoResponse createFromParcel(android.os.Parcel in) {
            return new PlayToEarnPerosonInfoResponse(in);
        }

        public PlayToEarnPerosonInfoResponse[] newArray(int size) {
            return new PlayToEarnPerosonInfoResponse[size];
        }
    };

    public Data Data;

    public static class Data implements android.os.Parcelable
    {
        public F1 F1;
        public F2 F2;

        public Data(android.os.Parcel in) {
            // F1 must be read before F2 because writeToParcel writes them in that order; each
            // child is written with its own class name, so either one may be null independently of
            // the other.
            F1 = in.readParcelable(PlayToEarnPerosonInfoResponse.F1.class.getClassLoader());
            F2 = in.readParcelable(PlayToEarnPerosonInfoResponse.F2.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeParcelable(this.F1, flags);
            dest.writeParcelable(this.F2, flags);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            public Data createFromParcel(android.os.Parcel in) {
                return new Data(in);
            }

            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    public static class F1 implements android.os.Parcelable //个人花粉值信息
    {
        public String head_img;
        public String nick_name;
        public int level;
        public String leveldis;
        public double profit;
        public int top;
        public String top_activity;
        public int liked; //被点赞数
        public int liked_state; //点赞状态 0=没点赞 1=已点赞
        public int downsellers1;
        public int downsellers2;
        public int user_type; //0=普通用户 1=黄V

        public F1(android.os.Parcel in) {
            head_img = in.readString();
            nick_name = in.readString();
            level = in.readInt();
            leveldis = in.readString();
            // profit is a double, so it takes eight bytes where the ints around it take four;
            // reading it with readInt, or moving it on one side only, would shift every field
            // after it.
            profit = in.readDouble();
            top = in.readInt();
            top_activity = in.readString();
            liked = in.readInt();
            liked_state = in.readInt();
            downsellers1 = in.readInt();
            downsellers2 = in.readInt();
            user_type = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here (two strings, an int, a string, a double, an int, a string, then
         * five ints) is the contract with the constructor, so a new field must be added at the
         * same position in both.
         */
        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(this.head_img);
            dest.writeString(this.nick_name);
            dest.writeInt(this.level);
            dest.writeString(this.leveldis);
            dest.writeDouble(this.profit);
            dest.writeInt(this.top);
            dest.writeString(this.top_activity);
            dest.writeInt(this.liked);
            dest.writeInt(this.liked_state);
            dest.writeInt(this.downsellers1);
            dest.writeInt(this.downsellers2);
            dest.writeInt(this.user_type);
        }

        public static final Creator<F1> CREATOR = new Creator<F1>() {
            public F1 createFromParcel(android.os.Parcel in) {
                return new F1(in);
            }

            public F1[] newArray(int size) {
                return new F1[size];
            }
        };
    }

    public static class F2 implements android.os.Parcelable //花粉值记录列表
    {
        public double profit; //累计收益
        public List<Profit> profit_list;

        public F2(android.os.Parcel in) {
            profit = in.readDouble();
            // A profit_list written as null reads back as null, and an empty list reads back as an
            // empty list, so the two cases stay distinct.
            profit_list = in.createTypedArrayList(Profit.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeDouble(this.profit);
            // writeTypedList writes the element count before the elements, which is what
            // createTypedArrayList in the constructor reads first.
            dest.writeTypedList(this.profit_list);
        }

        public static final Creator<F2> CREATOR = new Creator<F2>() {
            public F2 createFromParcel(android.os.Parcel in) {
                return new F2(in);
            }

            public F2[] newArray(int size) {
                return new F2[size];
            }
        };
    }

    public static class Profit implements android.os.Parcelable, KeyValue<String, String>
    {
        public String name; //名称
        public double profit; //累计收益
        public String strategy;
        public String img_url;
        public String jump_type; //跳转类型 0为无跳转(以下是跳转为空)  1为专题 2为商品 3为签到 4为访问记录
        public String jump_value; //跳转值 跳转为商品 为商品的id值 跳转为签到 签到时00:00:00的日期戳
        public String title_img;

        public Profit(android.os.Parcel in) {
            name = in.readString();
            profit = in.readDouble();
            strategy = in.readString();
            img_url = in.readString();
            jump_type = in.readString();
            jump_value = in.readString();
            title_img = in.readString();
        }

        /**
         * Through KeyValue, the record's key is jump_type and its value is jump_value, both
         * returned as raw strings with no parsing, so a null jump_type gives a null key.
         */
        @Override
        public String getKey() {
            return jump_type;
        }

        @Override
        public String getValue() {
            return jump_value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes name, then the double profit, then five strings, mirroring the constructor;
         * title_img is last on both sides.
         */
        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeDouble(this.profit);
            dest.writeString(this.strategy);
            dest.writeString(this.img_url);
            dest.writeString(this.jump_type);
            dest.writeString(this.jump_value);
            dest.writeString(this.title_img);
        }

        public static final Creator<Profit> CREATOR = new Creator<Profit>() {
            public Profit createFromParcel(android.os.Parcel in) {
                return new Profit(in);
            }

            public Profit[] newArray(int size) {
                return new Profit[size];
            }
        };
    }
}
