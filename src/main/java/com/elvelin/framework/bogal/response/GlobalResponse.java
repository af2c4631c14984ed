/*
 * Holds a server response whose Data field is a list of GlobalEnty records.
 */
package com.elvelin.framework.bogal.response;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class GlobalResponse extends BaseResponse {
    public List<GlobalEnty> Data;
}
