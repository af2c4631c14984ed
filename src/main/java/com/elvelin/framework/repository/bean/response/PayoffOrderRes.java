/*
 * Payoff-order reply whose Data is a list of PayoffOrderEntity items, kept alongside whatever
 * BaseResponse carries.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;

import java.io.Serializable;
import java.util.List;

public class PayoffOrderRes extends BaseResponse implements Serializable {
    public List<PayoffOrderEntity> Data;
}
