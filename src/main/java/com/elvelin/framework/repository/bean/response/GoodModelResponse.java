/*
 * Models a single-good reply that can travel through an Android Parcel. GoodModelResponse wraps
 * Data, which holds a price-type flag and a GoodModel, and each level writes the one below with
 * writeParcelable and rebuilds it with readParcelable and that type's CREATOR. GoodModel is a flat
 * record of prices, stock, flags and promotion dates whose parcel layout is fixed by the matching
 * order in its Parcel constructor and writeToParcel. It also turns itself into the app's
 * GoodsEntity or EvlaZoGoodsEntry types through a Gson JSON round trip that copies fields by
 * matching names.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.google.gson.Gson;

public class GoodModelResponse extends BaseResponse implements Parcelable {
    public static class Data implements Parcelable {

        public int good_type; //1不是合伙人价 2是合伙人价
        public GoodModel good_model;

        /**
         * Parcel layout of Data is good_type as an int, then good_model as a nested parcelable;
         * writeToParcel below keeps the same order.
         */
        public Data(Parcel in) {
            this.good_type = in.readInt();
            // The class loader lets readParcelable find GoodModel's CREATOR; if good_model was
            // null when written, writeParcelable stored a null marker and this reads back null.
            this.good_model = in.readParcelable(GoodModel.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.good_type);
            // flags are passed on so the nested GoodModel is written in the same context as this
            // Data.
            dest.writeParcelable(this.good_model, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * Flat goods record where prices and ratios are doubles, counts and 1/0 flags are ints, two
     * flags are booleans and most server text stays as String.
     */
    public static class GoodModel implements Parcelable {

        public String zintegral_money;
        public String zintegral;
        public String zmoney_integral;//佣金兑换积分
        public String zmoney; //预计收入
        public double average_profit; //毛利
        public String weapons_id;
        public String share;
        public String click;
        public String again;
        public String cps;
        public String new_customers;
        public String visitors;
        public String title;
        public int goods_type; //0：虚拟和预售 1：普通商品 2.分销赒边
        public int is_groupon; //是否参与拼团(商品参团功能)  1为是
        public int groupon_number; // 拼团人数
        public double groupon_price;// 拼团价格
        public String groupon_url; //拼团url
        public String groupon_list; // 点击拼团 跳转URL使用
        public String img_url;
        public String sell_num; //销量
        public String good_name;
        public int is_SeaAmoy; //是否海购
        public double rate; //比率
        public int store_nums; //库存
        public int is_new;//是否新品 1为是
        public String img_str; // 商品名称
        public int is_addcart; // 商品规格类型
        public int is_virtual; // 商品分类
        public String xg_enddate; //限购截止日期
        public String xg_begindate;// 限购开始日期
        public int is_show_price; //是否显示初始价
        public int is_xg; //是否限购
        public String zend_date; // 积分折抵截止日期
        public String zbegin_date;//积分折抵开始日期
        public int zis_special_price;  //是否特价
        public int is_gold; //是否3C铂金
        public String goods_bid;
        public boolean onseller; // 是否在售
        public int sku_nums; //SKU库存
        public double avg_profits; //平均佣金比例
        public double market_price; // 市场价
        public double cash_back; //返现比例
        public double shops_price; //实价
        public double sell_price; // 销售价
        public String good_store;
        public String good_no;
        public String integral_num;// 可兑换的积分数
        public long good_id; //商品id
        public boolean is_show;
        /**
         * Copies this model by serializing it to JSON and parsing that JSON as a GoodsEntity:
         * values move only between fields with the same JSON name, names GoodsEntity lacks are
         * dropped, its other fields get no value from this model, and a same-named field of an
         * incompatible type can make fromJson throw. A new Gson is built on each call.
         */
        public GoodsEntity toGoodEntity() {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(this), GoodsEntity.class);
        }
        /**
         * Same JSON round trip as toGoodEntity but into EvlaZoGoodsEntry; renaming a field on
         * either side stops that value from being copied, with no error.
         */
        public EvlaZoGoodsEntry toEvlaZoGoodsEntry() {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(this), EvlaZoGoodsEntry.class);
        }
        /**
         * Reads every field in exactly the sequence writeToParcel writes, from good_id to
         * integral_num. A Parcel carries no field names, so adding, removing or reordering a field
         * on one side only shifts every later value into the wrong field or the wrong type.
         */
        public GoodModel(Parcel in) {
            this.good_id = in.readLong();
            this.good_no = in.readString();
            this.good_store = in.readString();
            this.sell_price = in.readDouble();
            this.shops_price = in.readDouble();
            this.cash_back = in.readDouble();
            this.market_price = in.readDouble();
            this.avg_profits = in.readDouble();
            this.sku_nums = in.readInt();
            // Booleans travel as one byte; writeToParcel stores 1 for true and 0 for false, and
            // any non-zero byte reads back as true.
            this.onseller = in.readByte() != 0;
            this.goods_bid = in.readString();
            this.is_gold = in.readInt();
            this.zis_special_price = in.readInt();
            this.zbegin_date = in.readString();
            this.zend_date = in.readString();
            this.is_xg = in.readInt();
            this.is_show_price = in.readInt();
            this.xg_begindate = in.readString();
            this.xg_enddate = in.readString();
            this.is_virtual = in.readInt();
            this.is_addcart = in.readInt();
            this.img_str = in.readString();
            this.is_new = in.readInt();
            this.store_nums = in.readInt();
            this.rate = in.readDouble();
            this.is_SeaAmoy = in.readInt();
            this.good_name = in.readString();
            this.sell_num = in.readString();
            this.img_url = in.readString();
            this.groupon_list = in.readString();
            this.groupon_url = in.readString();
            this.groupon_price = in.readDouble();
            this.groupon_number = in.readInt();
            this.is_groupon = in.readInt();
            this.goods_type = in.readInt();
            this.title = in.readString();
            this.visitors = in.readString();
            this.new_customers = in.readString();
            this.cps = in.readString();
            this.again = in.readString();
            this.click = in.readString();
            this.share = in.readString();
            this.weapons_id = in.readString();
            this.average_profit = in.readDouble();
            this.is_show = in.readByte() != 0;
            this.zmoney = in.readString();
            this.zmoney_integral = in.readString();
            this.zintegral = in.readString();
            this.zintegral_money = in.readString();
            this.integral_num = in.readString();
        }

        /**
         * Keep this list and the Parcel constructor in step when the model changes: same fields,
         * same order, same write and read types, including writeLong for good_id and writeDouble
         * for the price fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.good_id);
            dest.writeString(this.good_no);
            dest.writeString(this.good_store);
            dest.writeDouble(this.sell_price);
            dest.writeDouble(this.shops_price);
            dest.writeDouble(this.cash_back);
            dest.writeDouble(this.market_price);
            dest.writeDouble(this.avg_profits);
            dest.writeInt(this.sku_nums);
            dest.writeByte((byte) (this.onseller ? 1 : 0));
            dest.writeString(this.goods_bid);
            dest.writeInt(this.is_gold);
            dest.writeInt(this.zis_special_price);
            dest.writeString(this.zbegin_date);
            dest.writeString(this.zend_date);
            dest.writeInt(this.is_xg);
            dest.writeInt(this.is_show_price);
            dest.writeString(this.xg_begindate);
            dest.writeString(this.xg_enddate);
            dest.writeInt(this.is_virtual);
            dest.writeInt(this.is_addcart);
            dest.writeString(this.img_str);
            dest.writeInt(this.is_new);
            dest.writeInt(this.store_nums);
            dest.writeDouble(this.rate);
            dest.writeInt(this.is_SeaAmoy);
            dest.writeString(this.good_name);
            dest.writeString(this.sell_num);
            dest.writeString(this.img_url);
            dest.writeString(this.groupon_list);
            dest.writeString(this.groupon_url);
            dest.writeDouble(this.groupon_price);
            dest.writeInt(this.groupon_number);
            dest.writeInt(this.is_groupon);
            dest.writeInt(this.goods_type);
            dest.writeString(this.title);
            dest.writeString(this.visitors);
            dest.writeString(this.new_customers);
            dest.writeString(this.cps);
            dest.writeString(this.again);
            dest.writeString(this.click);
            dest.writeString(this.share);
            dest.writeString(this.weapons_id);
            dest.writeDouble(this.average_profit);
            // is_show uses the same byte encoding as onseller and sits between average_profit and
            // zmoney in both methods.
            dest.writeByte((byte) (this.is_show ? 1 : 0));
            dest.writeString(this.zmoney);
            dest.writeString(this.zmoney_integral);
            dest.writeString(this.zintegral);
            dest.writeString(this.zintegral_money);
            dest.writeString(this.integral_num);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GoodModel> CREATOR = new Creator<GoodModel>() {
            @Override
            public GoodModel createFromParcel(Parcel source) {
                return new GoodModel(source);
            }

            @Override
            public GoodModel[] newArray(int size) {
                return new GoodModel[size];
            }
        };
    }

    /**
     * The only field that writeToParcel below writes, so values held by BaseResponse are not
     * carried through a parcel.
     */
    public Data Data;

    public GoodModelResponse(Parcel in) {
        // Data's class loader lets the nested CREATOR be found; a Data that was null when written
        // comes back as null.
        this.Data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.Data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel code looks up this public static field by the name CREATOR to rebuild a
     * GoodModelResponse or to allocate an array of them.
     */
    public static final Creator<GoodModelResponse> CREATOR = new Creator<GoodModelResponse>() {
        @Override
        public GoodModelResponse createFromParcel(Parcel source) {
            return new GoodModelResponse(source);
        }

        @Override
        public GoodModelResponse[] newArray(int size) {
            return new GoodModelResponse[size];
        }
    };
}
