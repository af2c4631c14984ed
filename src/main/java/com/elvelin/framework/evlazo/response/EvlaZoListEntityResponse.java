/*
 * Response wrapper whose Data is a single nested object that holds the entry list under
 * integralList, rather than a bare list.
 */
package com.elvelin.framework.evlazo.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.evlazo.entry.EvlaZoEntry;

import java.io.Serializable;
import java.util.List;

public class EvlaZoListEntityResponse extends BaseResponse {

    public EvlaZoScoreEntry Data;

    public class EvlaZoScoreEntry implements Serializable {
        public List<EvlaZoEntry> integralList;
    }
}
