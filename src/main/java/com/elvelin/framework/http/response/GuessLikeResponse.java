/*
 * Response with a DATA list of GuessLikeEntity items and a TITLE list of MainPageEntity records.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

public class GuessLikeResponse extends BaseResponse {
    public List<GuessLikeEntity> DATA;
    public List<MainPageEntity> TITLE;
}
