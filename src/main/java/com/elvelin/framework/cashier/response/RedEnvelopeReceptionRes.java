/*
 * Response extending BaseResponse whose Data is a list of nested Item records, each holding four
 * strings: img, value, time and name.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class RedEnvelopeReceptionRes extends BaseResponse {

    public List<Item> Data;


    public static class Item implements Serializable {

        public String img;
        public String value;
        public String time;
        public String name;

    }
}
