/*
 * Maps a payment channel code to the drawable that the cashier shows for it.
 */
package h.a.a.cashier.icon;

import android.text.TextUtils;

import com.selberix.rms.R;

public class PayChannelIcons {

    /**
     * A null or empty code returns the blank drawable before any comparison, so the equals calls
     * below never see null. Other codes are compared in order as exact, case-sensitive strings,
     * and several of them share an icon, such as 11, 12 and 13, or B1 and 41.
     */
    public static int getPayIcon(String channelCode ){
        if(TextUtils.isEmpty(channelCode)){
            return R.drawable.white;
        }
        if(channelCode.equals("1")){
            return R.drawable.white;
        }else if(channelCode.equals("10")){
            //易POS支付宝账单
            return R.drawable.cashier_yipos_ali_bill;
        }else if(channelCode.equals("11")){
            //移动付
            return R.drawable.cashier_yidong_bill;
        }else if(channelCode.equals("12")){
            //移动付
            return R.drawable.cashier_yidong_bill;
        }else if(channelCode.equals("13")){
            //移动付
            return R.drawable.cashier_yidong_bill;
        }else if(channelCode.equals("14")){
            // Code 14 has no icon of its own and gets the blank drawable, as code 1 does.
            return R.drawable.white;
        }else if(channelCode.equals("15")){
            //码上额度
            return R.drawable.cashier_mashang_bill;
        }else if(channelCode.equals("20")){
            // Code 20 shares the icon of code 3.
            return R.drawable.cashier_weixin_bill;
        }else if(channelCode.equals("21")){
            // Code 21 shares the icon of codes 2 and 48.
            return R.drawable.cashier_ali_bill;
        }else if(channelCode.equals("2")){
            //支付宝
            return R.drawable.cashier_ali_bill;
        }else if(channelCode.equals("3")){
            //微信
            return R.drawable.cashier_weixin_bill;
        }else if(channelCode.equals("4")){
            //自营主账号余额
            return R.drawable.cashier_ziyingz_bill;
        }else if(channelCode.equals("5")){
            //现金
            return R.drawable.cashier_cash_bill;
        }else if(channelCode.equals("6")){
            //银联
            return R.drawable.cashier_yinglian_bill;
        }else if(channelCode.equals("7")){
            return R.drawable.cashier_jiexin_bill;
        }else if(channelCode.equals("8")){
            //易刷卡
            return R.drawable.cashier_yishuaka_bill;
        }else if(channelCode.equals("9")){
            //易POS微信
            return R.drawable.cashier_yipos_weixin_bill;
        }else if(channelCode.equals("31")){
            //花呗
            return R.drawable.cashier_huabei_bill;
        }else if(channelCode.equals("33")){
            return R.drawable.cashier_coupon_bill;
        }else if(channelCode.equals("B1")){
            //组合付
            return R.drawable.zuhez;
        }else if(channelCode.equals("41")){
            //组合付
            return R.drawable.zuhez;
        }else if(channelCode.equals("47")){
            //工厂优惠劵
            return R.drawable.cashier_factory_coupon;
        }else if(channelCode.equals("48")){
            //支付宝
            return R.drawable.cashier_ali_bill;
        }
        // Any unlisted code, lower-case b1 included, falls back to the blank drawable.
        return R.drawable.white;

    }
}
