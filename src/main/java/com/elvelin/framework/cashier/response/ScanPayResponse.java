/*
 * Response extending BaseResponse with a Data field of the nested ScanPayData type, which declares
 * no members.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class ScanPayResponse extends BaseResponse  implements Serializable {

    public ScanPayData Data; //响应主体数据

    public static class ScanPayData{}
}
