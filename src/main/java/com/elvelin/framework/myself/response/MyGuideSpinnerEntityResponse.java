/*
 * BaseResponse subtype whose Data field holds a list of MyGuideSpinnerEntity options, each
 * displayed through its name.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.MyGuideSpinnerEntity;

import java.util.List;

public class MyGuideSpinnerEntityResponse extends BaseResponse{

    public List<MyGuideSpinnerEntity> Data;
}
