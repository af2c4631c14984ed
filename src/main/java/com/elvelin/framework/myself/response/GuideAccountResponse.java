/*
 * BaseResponse subtype whose Data field carries one GuideAccountData with its list of accounts.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.GuideAccountData;

public class GuideAccountResponse extends BaseResponse{

    public GuideAccountData Data;
}
