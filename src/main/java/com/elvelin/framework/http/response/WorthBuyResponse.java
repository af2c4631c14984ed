/*
 * Response with three lists of WorthBuyEntity groups and a TITLE list of MainPageEntity records;
 * each group pairs a type string with its own list of entries.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.WorthBuyEntity;

import java.util.List;

public class WorthBuyResponse extends BaseResponse {
    public List<WorthBuyEntity> F1;
    public List<WorthBuyEntity> F2;
    public List<WorthBuyEntity> F3;
    public List<MainPageEntity> TITLE;
}
