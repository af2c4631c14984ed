/*
 * BaseResponse subclass that carries one asset summary entity in its Data field.
 */
package com.elvelin.framework.privatemonery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.privatemonery.entity.PrivateMoneyEntity;

/***
 * 个人资产
 ***/
public class PrivateMoneryResponse extends BaseResponse {
    public PrivateMoneyEntity Data;
}
