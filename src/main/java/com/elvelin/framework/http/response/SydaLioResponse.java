/*
 * Response with an F1 list of WorthBuyEntity groups, and F1TITLE and F2 lists of plain
 * MainPageEntity records; it resembles WorthBuyResponse with fewer lists.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.WorthBuyEntity;

import java.util.List;

public class SydaLioResponse extends BaseResponse {
    public List<WorthBuyEntity> F1;
    public List<MainPageEntity> F1TITLE;
    public List<MainPageEntity> F2;
}
