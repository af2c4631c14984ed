package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ixsania.entity.BountyPartUserEntity;

import java.util.ArrayList;

/**
 * Response wrapper whose payload is a list of BountyPartUserEntity in Data.
 */
public class BountyPartUserResponse extends BaseResponse {

    public ArrayList<BountyPartUserEntity> Data;
}
