/*
 * Response wrapper adding a list of button entries as Data to BaseResponse's fields.
 */
package com.elvelin.framework.evlazo.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.evlazo.entry.EvlaZoButtonEntry;

import java.util.List;

public class EvlaZoButtonEntityResponse extends BaseResponse {
    public List<EvlaZoButtonEntry> Data;
}
