/*
 * Response holding five named lists of MainPageEntity records, all with the same element type, in
 * place of a single Data payload.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

public class MainPageResponse extends BaseResponse {
    public List<MainPageEntity> banner1;
    public List<MainPageEntity> banner2;
    public List<MainPageEntity> banner3;
    public List<MainPageEntity> entrance;
    public List<MainPageEntity> bkimg;
}
