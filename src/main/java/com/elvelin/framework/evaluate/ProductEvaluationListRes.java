/*
 * Response whose Data field holds the list of product evaluation rows.
 */
package com.elvelin.framework.evaluate;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class ProductEvaluationListRes extends BaseResponse {
    public List<ResProductEvaluation> Data;
}
