/*
 * Parses the response to the label fetch.
 */
package com.elvelin.framework.customer.setting;

import com.elvelin.framework.http.BaseResponse;

import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SellerAllLabelRes extends BaseResponse {

    public Data Data;

    @Override public boolean isSuccess() {
        // Success needs the base check, a Data object and an inner Code of exactly "200".
        return super.isSuccess() && Data != null && "200".equals(Data.Code);
    }

    public static class LabelInfo implements Serializable {
        public String label;
        public String num;
    }

    public static class Data implements Serializable {
        public String Code;
        public List<LabelInfo> data;

        /**
         * Returns null when the server sent no list; entries that are null or have an empty label
         * are skipped, and num is not used.
         */
        public List<String> getLabels() {
            if (data == null) {
                return null;
            }
            List<String> result = new ArrayList<>(data.size());
            for (LabelInfo i : data) {
                if (i != null && StringUtils.isNotEmpty(i.label)) {
                    result.add(i.label);
                }
            }
            return result;
        }
    }
}
