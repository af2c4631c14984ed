/*
 * Serializable holder of a code URL, int pay_type and status, and a source order number.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class CodeEntity implements Serializable {
    public String codeUrl;
    public int pay_type;
    public int status;
    public String source_order_no;
}
