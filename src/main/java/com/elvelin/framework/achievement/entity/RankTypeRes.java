/*
 * Response listing ranking types; Tab(RankTypeRes.RankType) turns each one into a tab, with typeid
 * as the id.
 */
package com.elvelin.framework.achievement.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class RankTypeRes extends BaseResponse {
    public List<RankType> Data;

    public static class RankType implements Serializable {
        public String name;
        public String typeid;
    }
}
