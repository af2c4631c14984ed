/*
 * Order entity with display helpers: it maps the status code and the payment and delivery flags to
 * a label, counts and sums the goods, and formats the creation time with a format chosen by the
 * caller.
 */
package com.elvelin.framework.myself.custom.order;

import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;

import app.core.lib.util.TimeUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PayoffOrderEntity extends OrderManagerDetailEntity implements Serializable {
    public String userimg;
    public String goodAmount; // 商品总额

    /**
     * Returns null when no branch matches, for example status 2 with pay_status 0, or any status
     * outside 1 to 5; callers pass the result straight to a TextView.
     */
    public String getStatusDesc() {
        String text = null;
        if (status == 1) { // 待支付
            text = "待支付";
        } else if (status == 2) {
            if (pay_status == 1 && distribution_status == 0) { // 待发货
                text = "待发货";
            } else if (pay_status == 1 && distribution_status == 1) {
                text = "已发货";
            }
        } else if (status == 3 || status == 4) {
            text = "已取消";
        } else if (status == 5)
            text = "已完成";
        return text;
    }

    public String getTotalNum() {
        // A null goods list counts as "0".
        return String.valueOf(goods == null ? 0 : goods.size());
    }

    /**
     * Sums quantity × unit price over the goods; a null list gives 0. Two entries of 2 × 1658.0
     * give 6632.0.
     */
    public double getGoodsAmount() {
        double res = 0d;
        if (goods != null) {
            for (OrdergoodsEntity e : goods) {
                res += e.goods_nums * e.real_price;
            }
        }
        return res;
    }

    public String getTitle() {
        return true_name;
    }

    /**
     * create_time is first turned into milliseconds by TimeUtils.toMillis and then formatted with
     * the caller's pattern.
     */
    public String getTime(SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(TimeUtils.toMillis(create_time)));
    }
}
