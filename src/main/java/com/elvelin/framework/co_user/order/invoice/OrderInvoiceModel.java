/*
 * Carries an order's invoice details as strings; it is Serializable so it can be passed as an
 * intent extra.
 */
package com.elvelin.framework.co_user.order.invoice;

import java.io.Serializable;

public class OrderInvoiceModel implements Serializable {
	public String invoiceType;
	public String invoiceTitle;
	public String InvoiceContentType;
	public String taxNum;
	public String bankAndAccount;
	public String addressAndTel;
	public String recipientPhone;
	public String recipientMail;
}
