/*
 * Wraps the income detail reply: the base response plus the row entries in Data.
 */
package com.elvelin.framework.income.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.income.entry.MyIncomeAllEntry;

import java.util.List;

/**
 * 我的明细接口返回的参数
 */

public class MyIncomeAllResponse extends BaseResponse {
    public List<MyIncomeAllEntry> Data;

}
