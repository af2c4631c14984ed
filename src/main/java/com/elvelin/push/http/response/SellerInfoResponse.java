/*
 * A plain holder for a parsed reply: status Code, a Message and the SellerInfoEntity list in Data.
 */
package com.elvelin.push.http.response;

import com.elvelin.push.http.entity.SellerInfoEntity;

import java.util.List;

/**
 * 聊天对象（店员）资料列表的应答：Code 为 "0000" 表示成功，Data 为店员资料。
 */
public class SellerInfoResponse {
    public String Code;
    public String Message;
    public List<SellerInfoEntity> Data;
}
