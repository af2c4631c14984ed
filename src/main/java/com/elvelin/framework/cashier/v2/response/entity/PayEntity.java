/*
 * Payment result payload; message_code decides success and message_desc carries the failure text.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection unused*/
public class PayEntity implements Serializable {

    //{
    //"Data":{"message_code":"000000"},
    //"Result":true,
    //"Message":"",
    //"Total":null
    //}
    public String message_code;
    public String message_desc;




    /**
     * A null code gives false, because equals is called on the literal.
     */
    public boolean isSuccess() {
        return "000000".equals(message_code);
    }

}
