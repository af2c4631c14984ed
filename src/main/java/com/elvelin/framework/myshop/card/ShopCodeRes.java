/*
 * Response body of the mini-program code request, whose Data.imgurl holds the code image URL.
 */
package com.elvelin.framework.myshop.card;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class ShopCodeRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String imgurl;
    }
}
