/*
 * BaseResponse subclass whose Data field carries the asset detail rows. The rows sit one level
 * deep, in the nested class's virtualList field.
 */
package com.elvelin.framework.privatemonery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.privatemonery.entity.PrivateMoneryDetailEntity;

import java.io.Serializable;
import java.util.List;

/***
 * 个人资产详情列表
 ***/
public class PrivateMoneryDetailListEntityResponse extends BaseResponse {
    public class PrivateMonerysDetailEntity implements Serializable{
        public List<PrivateMoneryDetailEntity> virtualList;
    }

    public PrivateMonerysDetailEntity Data;
}
