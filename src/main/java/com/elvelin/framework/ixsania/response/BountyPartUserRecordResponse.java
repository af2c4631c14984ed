package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ixsania.entity.BountyPartUserRecordEntity;

import java.util.ArrayList;

/**
 * Response wrapper whose payload is a list of BountyPartUserRecordEntity in Data.
 */
public class BountyPartUserRecordResponse extends BaseResponse {

    public ArrayList<BountyPartUserRecordEntity> Data;
}
