/*
 * A Serializable invoice record for one vendor_id, with a type, a title and a note.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class InvoiceEntity implements Serializable {

    public long vendor_id;
    //发票类型
    public String zinvoice_type = "手机及配件";
    public String invoice_title;
    //发票描述
    public String note;
}
