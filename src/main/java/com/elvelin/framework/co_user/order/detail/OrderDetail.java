/*
 * Turns a server order record into a display-ready order detail with flat text fields,
 * brand-grouped products and payment-proof data. The ResOrder constructor maps the server's field
 * names onto the detail fields, then delegates to the full constructor. Before that, the static
 * helpers convertBrands and buildPaymentInfo reshape the nested product and image lists. The raw
 * order is kept in order only when that constructor is used, and getBrandProducts reads it from
 * there.
 */
package com.elvelin.framework.co_user.order.detail;

import com.elvelin.framework.co_user.order.OrderRepo;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;

import app.order.OrderSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail {

    /**
     * Raw server record. The ResOrder constructor sets it after delegation; the field-by-field
     * constructor leaves it null.
     */
    public OrdersRes.ResOrder order;

    public String orderNo;
    public String state;
    public String createTime;
    public String submitTime;
    public String acceptTime;
    public String cancelTime;
    public String receiveTime;

    public String goodsCount;
    public String amount;
    public List<BrandProducts> brands;

    public String receiverName;
    public String receiverPhone;
    public String receiverAddress;

    public String logisticsCompany;
    public String logisticsNo;

    public String source;

    /**
     * Stores each argument as given, with no null checks or copying. Empty or null strings pass
     * straight through to the views.
     */
    public OrderDetail(
            String orderNo,
            String state,
            String createTime,
            String submitTime,
            String acceptTime,
            String cancelTime,
            String receiveTime,
            String goodsCount,
            String amount,
            List<BrandProducts> brands,
            String receiverName,
            String receiverPhone,
            String receiverAddress,
            String logisticsCompany,
            String logisticsNo,
            String source,
            PaymentInfo paymentInfo
    ) {
        this.orderNo = orderNo;
        this.state = state;
        this.createTime = createTime;
        this.submitTime = submitTime;
        this.acceptTime = acceptTime;
        this.cancelTime = cancelTime;
        this.receiveTime = receiveTime;
        this.goodsCount = goodsCount;
        this.amount = amount;
        this.brands = brands;

        this.receiverName = receiverName;
        this.receiverPhone = receiverPhone;
        this.receiverAddress = receiverAddress;

        this.logisticsCompany = logisticsCompany;
        this.logisticsNo = logisticsNo;

        this.source = source;
        this.paymentInfo = paymentInfo;
    }

    /**
     * The constructor sets exactly one of localUri or remoteUri, chosen by isLocal; the other
     * stays null.
     */
    public static class Pic implements Serializable {
        /** 本地图 */
        public String localUri;
        /** 远程图片 */
        public String remoteUri;

        public Pic(String uri, boolean isLocal) {
            if (isLocal) {
                localUri = uri;
            } else {
                remoteUri = uri;
            }
        }
    }

    /**
     * Payment proof for an order: the attached pictures plus a free-text remark. Either one may be
     * null.
     */
    public static class PaymentInfo implements Serializable {

        public List<Pic> pics;

        public String text;

        public PaymentInfo(List<Pic> pics, String text) {
            this.pics = pics;
            this.text = text;
        }
    }

    /**
     * Set by the full constructor. Through the ResOrder path it is never null, because
     * buildPaymentInfo always returns an object.
     */
    public PaymentInfo paymentInfo;

    /**
     * Wraps every URL as a remote Pic, keeping list order. A null URL list gives null pics, not an
     * empty list. For example, two URLs plus a remark give two remote Pics and that remark.
     */
    public static PaymentInfo buildPaymentInfo(List<String> imageUrls, String imageRemark) {
        List<Pic> pics;
        if (imageUrls != null) {
            pics = new ArrayList<>(imageUrls.size());
            for (String uri : imageUrls) {
                pics.add(new Pic(uri, false));
            }
        } else {
            pics = null;
        }
        return new PaymentInfo(pics, imageRemark);
    }

    /**
     * Returns null for null input. Each brand with a null productList is skipped, so three brands
     * with one null list give two BrandProducts, and the result can be an empty list.
     */
    public static List<BrandProducts> convertBrands(List<OrderRepo.SubmitOrderReq.ReqBrand> brands) {
        if (brands == null) {
            return null;
        }

        List<BrandProducts> result = new ArrayList<>();
        for (OrderRepo.SubmitOrderReq.ReqBrand brand : brands) {
            if (brand.productList == null) {
                continue;
            }

            List<Product> data = new ArrayList<>(brand.productList.size());
            for (OrderRepo.SubmitOrderReq.ReqProduct product : brand.productList) {
                // Each request product is converted one-to-one through the Product constructor,
                // preserving order within the brand.
                Product p = new Product(product);
                data.add(p);
            }
            BrandProducts bp = new BrandProducts(brand.id, brand.large_url, brand.circle_url, brand.name, data);

            result.add(bp);
        }

        return result;

    }

    /**
     * Maps server names onto detail fields: submitAcceptTime to submitTime, completeAcceptTime to
     * acceptTime, receivingTime to receiveTime, accept_name to receiverName, telphone to
     * receiverPhone, and orderSource to source.
     */
    public OrderDetail(OrdersRes.ResOrder order) {
        this(
                order.orderid,
                order.state,
                order.createTime,
                order.submitAcceptTime,
                order.completeAcceptTime,
                order.cancelTime,
                order.receivingTime,
                order.allGoodsCount,
                order.orderAmount,
                convertBrands(order.product),
                order.accept_name,
                order.telphone,
                order.address,
                order.logisticsCompany,
                order.logisticsNo,
                order.orderSource,
                buildPaymentInfo(order.imageUrls, order.imageRemark)
        );
        // Assigned after this(...), because the delegating call must be the constructor's first
        // statement.
        this.order = order;
    }

    public ArrayList<BrandProducts> getBrandProducts() {
        // Delegates using the stored raw order, so it depends on the ResOrder constructor having
        // been used.
        return OrderSummary.toBrandProducts(order);
    }

    /** 是否PC下单 */
    public boolean isPcOrder() {
        // Constant-first comparison, so a null source simply yields false.
        return "pc".equals(source);

    }

}
