/*
 * Reply listing the seller's labels, each with a customer count held as a string. Success requires
 * the base check to pass, Data to be present, and Data.Code to equal "200".
 */
package com.elvelin.framework.customer.label_manage;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 店员的全部标签及各标签下的客户数（getmylabel 的应答）。
 */
public class LabelListRes extends BaseResponse {
    public Data Data;

    @Override
    public boolean isSuccess() {
        // For example, a base success with Code "200" is a success; a null Data or a Code of null
        // or "500" is a failure.
        return super.isSuccess() && Data != null && "200".equals(Data.Code);
    }

    public static class Data implements Serializable {
        public String Code;
        public List<Label> data;
    }

    public static class Label implements Serializable {
        public String label;
        public String num;
    }
}
