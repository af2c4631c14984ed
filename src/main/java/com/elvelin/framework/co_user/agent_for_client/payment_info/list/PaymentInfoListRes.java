/*
 * Response shape for the payment list request: a Data block holding the page's items and a count
 * string.
 */
package com.elvelin.framework.co_user.agent_for_client.payment_info.list;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PaymentInfoListRes extends BaseResponse {
	public Data Data;

	public static class Data implements Serializable {
		public List<Item> list;
		public String count;
	}

	public static class Item implements Serializable {
		public String clientId, shSellerId, clientName, remark, uploadTime;
		public List<String> imageUrls;
		/**
		 * Built and cached by the adapter from imageUrls the first time a thumbnail of this item
		 * is tapped.
		 */
		public List<ImgEntity> convertImgsList;
	}
}
