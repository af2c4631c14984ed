/*
 * BaseResponse subtype whose Data field carries a single MySelfGuideEntity with its amounts.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.MySelfGuideEntity;

public class MyGuideEntityResponse extends BaseResponse {

    public MySelfGuideEntity Data;

}
