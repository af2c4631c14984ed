package com.selberix.asdsellerapk.role;

import androidx.lifecycle.LiveData;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetRoleInfoRes;

import java.util.List;

/**
 * Source of the seller's roles and, for price-offer roles, of the organs, clients and stocks.
 */
public interface IRoleRepo {

    LiveData<GetClientStateRes.State> getProvidePriceInfo(int sellerId);

    LiveData<List<GetRoleInfoRes.Role>> updateRoleInfo(int sellerId);
}
