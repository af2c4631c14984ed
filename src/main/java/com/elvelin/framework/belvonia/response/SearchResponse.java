/*
 * Response wrapper whose Data field holds a list of GlobalEnty items.
 */
package com.elvelin.framework.belvonia.response;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class SearchResponse extends BaseResponse {
    public List<GlobalEnty> Data;
}
