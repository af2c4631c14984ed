/*
 * Extends BaseResponse with a Data payload listing dated entries, each carrying an active_index
 * value, in its own ProfitEntity type.
 */
package com.elvelin.framework.zensanex.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ProfitResponse extends BaseResponse {
    public ProfitData Data;

    public class ProfitData implements Serializable {
        public List<ProfitEntity> active_index_list;
    }

    public class ProfitEntity implements Serializable {
        public String dates;
        /**
         * Boxed Float, so it can be null, and auto-unboxing a null throws a NullPointerException.
         */
        public Float active_index;
    }

}
