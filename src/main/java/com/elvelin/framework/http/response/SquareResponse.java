/*
 * Adds a DATA list of SquareEntity groups, and each group nests further lists of entries.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.SquareEntity;

import java.util.List;

public class SquareResponse extends BaseResponse {
    public List<SquareEntity> DATA;
}
