package com.elvelin.framework.stage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * {
 * "installment_Num": [
 * "1",
 * "3",
 * "4",
 * "9"
 * ],
 * "paymentArray": [
 * {
 * "payment_id": "2",
 * "activate_letter": "",
 * "name": "花呗",
 * "instruction": "测试描述",
 * "is_Activated": 0,
 * "min_amount": "0.00",
 * "max_amount": "0.00",
 * "can_discount": "0",
 * "limit_Amount": "500",
 * "profile_url": "www.baidu.com",
 * "intallment_num": "1234",
 * "profile_ad": "www.baidu.com",
 * "need_activate": "1",
 * "activate_Url": ""
 * }
 * ]
 * }
 */

public class StageDataEntity implements Serializable {
    /**
     * Both lists arrive null, not empty, when the JSON omits the key, so callers must check.
     */
    public List<StageEntity> paymentArray;
    public List<String> installment_Num;
}
