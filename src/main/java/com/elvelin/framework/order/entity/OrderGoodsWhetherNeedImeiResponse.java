/*
 * Parses a list of entries, each pairing a goods_id with a needimei flag for that product.
 */
package com.elvelin.framework.order.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OrderGoodsWhetherNeedImeiResponse extends BaseResponse {

	public List<Data> Data;

	public static class Data implements Serializable {
		public String goods_id;
		public boolean needimei;
	}
}
