/*
 * Carries the subsidy income reply as a list of entries, each pairing a name with an amount held
 * as text.
 */
package com.elvelin.framework.income.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 补贴就是我的收益详情
 */

public class NewBuTieResponse extends BaseResponse {

    public List<NewBuTieEntity> Data;

    public class NewBuTieEntity implements Serializable {

        public String name;
        public String amount;
    }
}
