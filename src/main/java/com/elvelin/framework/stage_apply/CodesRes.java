/*
 * Response whose nested Data object carries two QR code URL strings on top of the BaseResponse
 * envelope.
 */
package com.elvelin.framework.stage_apply;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class CodesRes extends BaseResponse{
    public Data Data;

    public static class Data implements Serializable{
        public String Orange_Register_QR_Code;
        public String P_QR_Code_Url;//支付扣款取码码
    }
}
