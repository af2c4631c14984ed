package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ixsania.entity.SellerTaskEntity;

import java.util.ArrayList;

/**
 * Response wrapper whose payload is a list of SellerTaskEntity in Data.
 */
public class SellerTaskResponse extends BaseResponse {

    public ArrayList<SellerTaskEntity> Data;
}
