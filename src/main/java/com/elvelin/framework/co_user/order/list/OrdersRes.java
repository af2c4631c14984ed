/*
 * Holds the parsed reply to an orders query: a count and a list of orders. Each order carries its
 * client, amounts, status, timestamps, delivery details and products grouped by brand. Every
 * scalar field, including counts and amounts, is kept as a String. ResOrder.test builds a
 * filled-in sample order from an id suffix.
 */
package com.elvelin.framework.co_user.order.list;

import com.elvelin.framework.co_user.order.OrderRepo;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrdersRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public String orderCount;
        public List<ResOrder> orderList;
    }

    public static class ResOrder implements Serializable {
        public String orderid;
        public String clientid;
        public String clientName;
        public String allGoodsCount;
        public String orderAmount;
        public String state;
        public String createTime;
        public String cancelTime;
        public String submitAcceptTime;
        public String completeAcceptTime;
        public String receivingTime;
        public String logisticsCompany;
        public String logisticsNo;
        public String accept_name;
        public String telphone;
        public String address;
        public String imageRemark;
        public String orderSource;
        public List<String> imageUrls;
        public String salesman_id;
        public String shSeller_id;
        /**
         * Products are grouped per brand and reuse the request types from
         * OrderRepo.SubmitOrderReq.
         */
        public List<OrderRepo.SubmitOrderReq.ReqBrand> product;

        /**
         * Most text fields get id appended so that samples differ. The numeric-looking fields are
         * built by string concatenation, not arithmetic: with id "5", orderAmount becomes "3415"
         * and telphone becomes "130000000005". salesman_id is left null, imageUrls is empty, and
         * product holds one brand with one product.
         */
        public static ResOrder test(String id) {
            ResOrder order = new ResOrder();
            order.orderid = "testOrderId" + id;
            order.clientid = "testClientId" + id;
            order.clientName = "testClientName" + id;
            order.allGoodsCount = "" + id;
            order.orderAmount = 341 + id + "";
            // state is the text "199" for every id.
            order.state = 199 + "";
            order.createTime = "2020-6-23 14:45:00";
            order.cancelTime = "2020-6-23 14:45:00";
            order.submitAcceptTime = "2020-6-23 14:45:00";
            order.completeAcceptTime = "2020-6-23 14:45:00";
            order.receivingTime = "2020-6-23 14:45:00";
            order.logisticsCompany = "快递公司" + id;
            order.logisticsNo = "07016613017" + id;
            order.accept_name = "收货人" + id;
            order.telphone = 13000000000L + id + "";
            order.address = "测试地址" + id;
            order.imageRemark = "备注" + id;
            order.orderSource = "app";
            order.imageUrls = new ArrayList<>();
            order.shSeller_id = "testSellerId" + id;
            order.product = new ArrayList<>();

            ArrayList<OrderRepo.SubmitOrderReq.ReqProduct> reqProduct = new ArrayList<>();
            OrderRepo.SubmitOrderReq.ReqProduct p1 = new OrderRepo.SubmitOrderReq.ReqProduct("testId1", "testProduct1", "1214.00", "121.00", "1");
            reqProduct.add(p1);
            OrderRepo.SubmitOrderReq.ReqBrand reqBrand = new OrderRepo.SubmitOrderReq.ReqBrand("testBrand1", "testName1",  reqProduct);
            order.product.add(reqBrand);
            return order;
        }
    }
}
