/*
 * Response whose Data holds a single MyWalletData object.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.MyWalletData;
import com.elvelin.framework.http.BaseResponse;

public class MyWalletResponse extends BaseResponse {
    public MyWalletData Data;
}
