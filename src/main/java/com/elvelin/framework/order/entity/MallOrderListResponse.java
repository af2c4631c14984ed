/*
 * Holds a list of mall orders and their products. Each ResOrder derives its status and item count
 * from its own fields. The two ResOrderProduct subclasses copy a product through the copy
 * constructor; one adds IMEI fields and the other an adjustable price.
 */
package com.elvelin.framework.order.entity;

import com.elvelin.framework.http.BaseResponse;

import app.order.status.OrderStatus2;

import java.io.Serializable;
import java.util.List;

public class MallOrderListResponse extends BaseResponse {
	public List<ResOrder> Data;

	public static class ResOrder implements Serializable {
		public String order_no;
		public String delivery;
		public double payable_amount;
		public double order_amount;
		public int pay_status;
		public int order_status;
		public String ordered_type;
		public int distribution_status;
		public String delivery_type;
		public List<ResOrderProduct> goodslist;
		public String can_changprice;
		public String can_delivery;
		public String delivery_url;

		public OrderStatus2 getOrderState() {
			// Combines the order, pay and distribution status, a fixed 0 and the pick-up flag into
			// an OrderStatus2.
			return new OrderStatus2(order_status, pay_status, distribution_status, 0, isPickUp());
		}

		public boolean isPickUp() {
			// Compares delivery_type exactly against a fixed text; a null delivery_type gives
			// false.
			return "自提".equals(delivery_type);
		}

		/**
		 * Adds up nums over goodslist, so products with nums 1 and 2 give 3. A null list gives 0.
		 */
		public int getProductsCount() {
			int count = 0;
			if (goodslist != null) {
				for (ResOrderProduct product : goodslist) {
					count += product.nums;
				}
			}
			return count;
		}
	}

	public static class ResOrderProduct implements Serializable {
		public String goods_id;
		public String img;
		public String goodsname;
		public String spec;
		public int nums;
		public double price;

		public ResOrderProduct(ResOrderProduct src) {
			goods_id = src.goods_id;
			img = src.img;
			goodsname = src.goodsname;
			spec = src.spec;
			nums = src.nums;
			price = src.price;
		}
	}

	public static class ResOrderProductWithImei extends ResOrderProduct {
		public boolean needImei;
		public String imei;

		public ResOrderProductWithImei(ResOrderProduct src, boolean needImei) {
			super(src);
			this.needImei = needImei;
			// nums is forced to 1 after the copy, so a source with nums 3 yields a copy with nums
			// 1.
			this.nums = 1;
		}
	}

	public static class ResOrderProductWithChangedPrice extends ResOrderProduct {

		public double changedPrice;

		public ResOrderProductWithChangedPrice(ResOrderProduct src) {
			super(src);

			// changedPrice starts out equal to the source price, while price itself keeps the
			// original value.
			changedPrice = src.price;
		}
	}
}
