package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ixsania.entity.LaunchPartMXEntity;

import java.util.ArrayList;

/**
 * Response wrapper whose payload is a list of LaunchPartMXEntity in Data.
 */
public class LaunchPartMXResponse extends BaseResponse {

    public ArrayList<LaunchPartMXEntity> Data;
}
