/*
 * Response for the category filter list; Data carries the FilterEntity items alongside the
 * BaseResponse fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.FilterEntity;

import java.util.List;

/**
 * 分类筛选列表Response
 */

public class FilterResponse extends BaseResponse {
    public List<FilterEntity> Data;
}
