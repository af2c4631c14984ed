/*
 * Response model whose Data is a flat list of ShareSeller records.
 */
package com.elvelin.framework.micro_weapon_v2.entity;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class ShareListRes extends BaseResponse {
    public List<WeaponsListRes.ShareSeller> Data;
}
