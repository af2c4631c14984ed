/*
 * Response body whose Data field carries an order's invoice details.
 */
package com.elvelin.framework.co_user.order.invoice;

import com.elvelin.framework.http.BaseResponse;

public class OrderInvoiceResponse extends BaseResponse {
	public OrderInvoiceModel Data;
}
