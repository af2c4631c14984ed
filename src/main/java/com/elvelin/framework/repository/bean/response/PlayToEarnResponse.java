/*
 * Models a response in four sections and parcels it as a tree rooted at Data. Data holds a single
 * F1, a list of F2, a single F3 whose own list holds Top entries, and a list of F4. Single
 * children go through writeParcelable and readParcelable, and lists go through writeTypedList and
 * createTypedArrayList with each element type's CREATOR. F2 and F4 also expose their jump_type and
 * jump_value through KeyValue. Each class reads its fields in the same order its writeToParcel
 * writes them, so the two sides must change together.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class PlayToEarnResponse extends BaseResponse implements android.os.Parcelable {

    public PlayToEarnResponse(android.os.Parcel in)
    {
        // Data's class loader lets readParcelable resolve the nested class from the name written
        // into the parcel; a null Data comes back as null.
        Data = in.readParcelable(PlayToEarnResponse.Data.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Only Data is written; no superclass state travels with this parcel.
        dest.writeParcelable(this.Data, flags);
    }

    public static final Creator<PlayToEarnResponse> CREATOR = new Creator<PlayToEarnResponse>() {
        public PlayToEarnResponse createFromParcel(android.os.Parcel in) {
            return new PlayToEarnResponse(in);
        }

        public PlayToEarnResponse[] newArray(int size) {
            return new PlayToEarnResponse[size];
        }
    };
    public Data Data;

    public static class Data implements android.os.Parcelable{
        public F1 F1;
        public List<F2> F2_2;
        public F3 F3;
        public List<F4> F4_2;

        public Data(android.os.Parcel in) {
            F1 = in.readParcelable(PlayToEarnResponse.F1.class.getClassLoader());
            // Lists are read with the element CREATOR directly, so no class name is stored per
            // list, unlike F1 and F3, which are written with a class name and may each be null.
            F2_2 = in.createTypedArrayList(PlayToEarnResponse.F2.CREATOR);
            F3 = in.readParcelable(PlayToEarnResponse.F3.class.getClassLoader());
            F4_2 = in.createTypedArrayList(PlayToEarnResponse.F4.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            // The order F1, F2_2, F3, F4_2 must match the constructor. For one F1, two F2 entries,
            // one F3 and no F4 entries, the parcel holds F1's class name and fields, then the
            // count 2 and two F2 records, then F3's class name and fields including its own
            // top_list, then the count 0.
            dest.writeParcelable(this.F1, flags);
            dest.writeTypedList(this.F2_2);
            dest.writeParcelable(this.F3, flags);
            dest.writeTypedList(this.F4_2);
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

    public static class F1 implements android.os.Parcelable
    {
        public double profit;  //累计收益
        public int top;   //排名
        public String top_activity; //排名变化
        public int liked; //增加点赞数
        public int new_liked; //点赞状态 0=没点赞 1=已点赞

        public F1(android.os.Parcel in) {
            // profit is read as a double, top, liked and new_liked as ints, and top_activity as a
            // string; with such a mix, reordering on one side misreads the bytes rather than
            // merely swapping values.
            profit = in.readDouble();
            top = in.readInt();
            top_activity = in.readString();
            liked = in.readInt();
            new_liked = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeDouble(this.profit);
            dest.writeInt(this.top);
            dest.writeString(this.top_activity);
            dest.writeInt(this.liked);
            dest.writeInt(this.new_liked);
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

    public static class F2 implements android.os.Parcelable, KeyValue<String, String> //Banner 列表 （数据为无时不显示banner）
    {
        public String title;
        public String jump_type; //跳转类型 0为无跳转(以下是跳转为空)  1为专题 2为商品
        public String jump_value; //跳转值 跳转为商品 为商品的id值

        public F2(android.os.Parcel in) {
            title = in.readString();
            jump_type = in.readString();
            jump_value = in.readString();
        }

        /**
         * Through KeyValue, the key is jump_type and the value is jump_value, returned as the raw
         * strings with no parsing or defaulting.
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

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.jump_type);
            dest.writeString(this.jump_value);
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

    public static class F3 implements android.os.Parcelable //排行榜列表
    {
        public String title;
        public List<Top> top_list;

        public F3(android.os.Parcel in) {
            title = in.readString();
            // top_list is read after title and built through Top.CREATOR, so F3 carries a nested
            // list inside a single child; a null list stays null.
            top_list = in.createTypedArrayList(Top.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeTypedList(this.top_list);
        }

        public static final Creator<F3> CREATOR = new Creator<F3>() {
            public F3 createFromParcel(android.os.Parcel in) {
                return new F3(in);
            }

            public F3[] newArray(int size) {
                return new F3[size];
            }
        };
    }

    public static class Top implements android.os.Parcelable
    {
        public int top; //排名
        public int user_id;
        public String head_img; //用户头像
        public String nick_name; //用户昵称
        public double profit; //花粉值
        public String lable;
        public String lable_img;

        /**
         * Reads int, int, string, string, double, string, string; writeToParcel below must keep
         * this exact sequence.
         */
        public Top(android.os.Parcel in) {
            top = in.readInt();
            user_id = in.readInt();
            head_img = in.readString();
            nick_name = in.readString();
            profit = in.readDouble();
            lable = in.readString();
            lable_img = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeInt(this.top);
            dest.writeInt(this.user_id);
            dest.writeString(this.head_img);
            dest.writeString(this.nick_name);
            dest.writeDouble(this.profit);
            dest.writeString(this.lable);
            dest.writeString(this.lable_img);
        }

        public static final Creator<Top> CREATOR = new Creator<Top>() {
            public Top createFromParcel(android.os.Parcel in) {
                return new Top(in);
            }

            public Top[] newArray(int size) {
                return new Top[size];
            }
        };
    }

    public static class F4 implements android.os.Parcelable, KeyValue<String, String>//赚花粉列表
    {
        public String name; //名称
        public String jump_type; //跳转类型 0为无跳转(以下是跳转为空)  1为专题 2为商品 3为签到 4为访问记录
        public String jump_value; //跳转值 跳转为商品 为商品的id值 跳转为签到 签到时00:00:00的日期戳
        public String ico_url; //ico的链接地址

        public F4(android.os.Parcel in) {
            name = in.readString();
            jump_type = in.readString();
            jump_value = in.readString();
            ico_url = in.readString();
        }

        /**
         * Same key and value mapping as F2: jump_type as the key and jump_value as the value,
         * passed through unchanged.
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
         * Four strings in the order name, jump_type, jump_value, ico_url, matching the constructor
         * above; adding a field means adding it at the same position in both.
         */
        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.jump_type);
            dest.writeString(this.jump_value);
            dest.writeString(this.ico_url);
        }

        public static final Creator<F4> CREATOR = new Creator<F4>() {
            public F4 createFromParcel(android.os.Parcel in) {
                return new F4(in);
            }

            public F4[] newArray(int size) {
                return new F4[size];
            }
        };
    }

}
