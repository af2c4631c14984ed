/*
 * Response whose payload describes one good: image URL, price, name, count and attribute. Every
 * value, including price and count, is a string.
 */
package com.elvelin.framework.evaluate;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class EvaluationGoodsInfoRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {

        public String img_url;
        public String price;
        public String goodssname;
        public String count;
        public String attribute;
    }
}
