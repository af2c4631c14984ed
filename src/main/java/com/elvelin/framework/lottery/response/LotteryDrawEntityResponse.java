/*
 * Response to a draw request: it adds to BaseResponse a Data payload whose nested entity carries
 * the prize list as LotteryEntry records.
 */
package com.elvelin.framework.lottery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.lottery.entry.LotteryEntry;

import java.io.Serializable;
import java.util.List;

public class LotteryDrawEntityResponse extends BaseResponse {

    public LotteryDrawEntity Data;

    public class LotteryDrawEntity implements Serializable {
        public List<LotteryEntry> prize;
    }
}
