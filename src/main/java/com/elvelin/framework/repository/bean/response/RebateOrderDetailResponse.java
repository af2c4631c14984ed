/*
 * Carries one order's details as a tree of plain public-field beans (order info, a list of goods,
 * payment info and a vendor) and makes the whole tree Parcelable so it can be put in a Bundle or
 * Intent and rebuilt on the other side. Each type writes its fields in writeToParcel and reads
 * them back in its Parcel constructor, strictly in the same order. The Parcel stores no field
 * names, so adding, removing or reordering a field on only one side shifts every value after it.
 * The outer response parcels only its Data, and Data in turn delegates to each nested type's own
 * writeToParcel and CREATOR.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * Only the Data field goes into the parcel, so an instance rebuilt from a Parcel carries Data and
 * nothing else set by this class.
 */
public class RebateOrderDetailResponse extends BaseResponse implements Parcelable {
    public Data Data;

    public RebateOrderDetailResponse(Parcel in) {
        // readParcelable needs Data's class loader to resolve the class name that writeParcelable
        // stored ahead of the contents. A null Data written by writeToParcel comes back as null.
        Data = in.readParcelable(com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse.Data.class.getClassLoader());
    }

    /**
     * The Parcel framework finds this static CREATOR by reflection to rebuild instances. newArray
     * is used when an array of these responses is read.
     */
    public static final Creator<RebateOrderDetailResponse> CREATOR = new Creator<RebateOrderDetailResponse>() {
        @Override
        public RebateOrderDetailResponse createFromParcel(Parcel in) {
            return new RebateOrderDetailResponse(in);
        }

        @Override
        public RebateOrderDetailResponse[] newArray(int size) {
            return new RebateOrderDetailResponse[size];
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
     * Data parcels its four parts in the fixed order orderInfo, orderGood, payInfo, vendor. The
     * constructor below must read them in that same order.
     */
    public static class Data implements Parcelable {
        public OrderInfo orderInfo;
        public List<OrderGood> orderGood;
        public PayInfo payInfo;
        public Vendor vendor;

        public Data(Parcel in) {
            orderInfo = in.readParcelable(OrderInfo.class.getClassLoader());
            // createTypedArrayList reads the element count that writeTypedList stored and builds
            // each element through OrderGood.CREATOR. A null list comes back as null, and an empty
            // list comes back as an empty ArrayList.
            orderGood = in.createTypedArrayList(OrderGood.CREATOR);
            payInfo = in.readParcelable(PayInfo.class.getClassLoader());
            vendor = in.readParcelable(Vendor.class.getClassLoader());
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
            dest.writeParcelable(orderInfo, flags);
            // writeTypedList stores no class name per element, unlike writeParcelable, so the
            // reader must already know the element type. It supplies that type through
            // OrderGood.CREATOR.
            dest.writeTypedList(orderGood);
            dest.writeParcelable(payInfo, flags);
            dest.writeParcelable(vendor, flags);
        }
    }


    /**
     * OrderInfo mixes strings, a double and ints. order_amount is a String while commission is a
     * double, so the two go through different Parcel calls.
     */
    public static class OrderInfo implements Parcelable {
        public String order_no;
        public String create_time;
        public double commission;
        public int commission_status;
        public String order_amount;
        public int type;
        public String seller_nick;
        public String order_status;
        public String status_desc;

        /**
         * Reads must mirror writeToParcel one for one. For example, commission_status and type are
         * both ints, so swapping their reads would give no error and would silently exchange the
         * two values.
         */
        public OrderInfo(Parcel in) {
            order_no = in.readString();
            create_time = in.readString();
            commission = in.readDouble();
            commission_status = in.readInt();
            order_amount = in.readString();
            type = in.readInt();
            seller_nick = in.readString();
            order_status = in.readString();
            status_desc = in.readString();
        }

        public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
            @Override
            public OrderInfo createFromParcel(Parcel in) {
                return new OrderInfo(in);
            }

            @Override
            public OrderInfo[] newArray(int size) {
                return new OrderInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(order_no);
            dest.writeString(create_time);
            dest.writeDouble(commission);
            dest.writeInt(commission_status);
            dest.writeString(order_amount);
            dest.writeInt(type);
            dest.writeString(seller_nick);
            dest.writeString(order_status);
            dest.writeString(status_desc);
        }
    }

    public static class OrderGood implements Parcelable {
        public String name;
        public String img;
        public String goods_id;
        public String goods_nums;
        public String goods_price;

        public OrderGood(Parcel in) {
            name = in.readString();
            img = in.readString();
            goods_id = in.readString();
            goods_nums = in.readString();
            goods_price = in.readString();
        }

        public static final Creator<OrderGood> CREATOR = new Creator<OrderGood>() {
            @Override
            public OrderGood createFromParcel(Parcel in) {
                return new OrderGood(in);
            }

            @Override
            public OrderGood[] newArray(int size) {
                return new OrderGood[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(img);
            dest.writeString(goods_id);
            dest.writeString(goods_nums);
            dest.writeString(goods_price);
        }
    }

    public static class PayInfo implements Parcelable {
        public int payment_id;
        public String name;
        public String amount;
        public boolean is_show;

        public PayInfo(Parcel in) {
            payment_id = in.readInt();
            name = in.readString();
            amount = in.readString();
            // The boolean is_show travels as a single byte: true is written as 1 and false as 0.
            // Any non-zero byte reads back as true.
            is_show = in.readByte() != 0;
        }

        public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
            @Override
            public PayInfo createFromParcel(Parcel in) {
                return new PayInfo(in);
            }

            @Override
            public PayInfo[] newArray(int size) {
                return new PayInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(payment_id);
            dest.writeString(name);
            dest.writeString(amount);
            dest.writeByte((byte) (is_show ? 1 : 0));
        }
    }

    /**
     * Vendor carries only two strings. writeString and readString keep a null value as null.
     */
    public static class Vendor implements Parcelable {
        public String name;
        public String logo;

        public Vendor(Parcel in) {
            name = in.readString();
            logo = in.readString();
        }

        public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
            @Override
            public Vendor createFromParcel(Parcel in) {
                return new Vendor(in);
            }

            @Override
            public Vendor[] newArray(int size) {
                return new Vendor[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(logo);
        }
    }

}
