/*
 * Builds the paged child-goods query from seller, category, sort code, paging and price and filter
 * values, with the action name taken from its field default. The object also round-trips through
 * an Android Parcel, and writeToParcel and the Parcel constructor share one field order.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class SydaLioRequest implements Parcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodAction);
        dest.writeString(this.seller_id);
        dest.writeString(this.parentid);
        dest.writeInt(this.sort);
        dest.writeInt(this.offset);
        dest.writeString(this.rows);
        dest.writeString(this.minprice);
        dest.writeString(this.maxprice);
        dest.writeString(this.screen_id);
    }

    public SydaLioRequest(Parcel in) {
        // Field initializers run before this body, so goodAction is set to its default first and
        // then replaced by the parceled value.
        this.goodAction = in.readString();
        this.seller_id = in.readString();
        this.parentid = in.readString();
        this.sort = in.readInt();
        this.offset = in.readInt();
        this.rows = in.readString();
        this.minprice = in.readString();
        this.maxprice = in.readString();
        this.screen_id = in.readString();
    }

    public static final Creator<SydaLioRequest> CREATOR = new Creator<SydaLioRequest>() {
        @Override
        public SydaLioRequest createFromParcel(Parcel source) {
            return new SydaLioRequest(source);
        }

        @Override
        public SydaLioRequest[] newArray(int size) {
            return new SydaLioRequest[size];
        }
    };

    public String goodAction = "get_children_goods_page";
    public String seller_id;//卖家id
    public String parentid;//分类id ---默认为空.
    public int sort;//排序 排序 1:价格从高到低 2:价格从低到高  3:按新品排序 4.销量从高到低 5.学习币比率从高到低 6.学习币从高到低 7.收藏 8:积分 9:赚学习币 10:最新添加 11:平均比率 12:佣金 13:平均佣金  默认为空，就是4
    public int offset;// offset是”跳过“的行数 第几页开始显示 默认为空
    public String rows;// rows是返回的行数 显示多少条数据 默认为空
    public String minprice;//最小值 默认为空
    public String maxprice;//最大值   默认为空
    public String screen_id;//筛选id 筛选 先循环分类，把确定的值一个一个添加进去-----------多个筛选条件 例如 分类和热销，多个条件用,隔开 1,5 字符串类型

    public SydaLioRequest(String seller_id, String parentid, int sort, int offset, int rows, String minprice, String maxprice, String screen_id) {
        this.seller_id = seller_id;
        this.parentid = parentid;
        this.sort = sort;
        this.offset = offset;
        // rows comes in as an int but is stored as text, so 20 becomes "20" and is parceled with
        // writeString.
        this.rows = rows + "";
        this.minprice = minprice;
        this.maxprice = maxprice;
        this.screen_id = screen_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
