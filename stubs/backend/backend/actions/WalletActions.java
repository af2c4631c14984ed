package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: wallet and withdrawal.
 * Overview: sellerAction=seller_get_overview {seller_id} (the seller's wallet row: can_total_amount
 * withdrawable, the wallet's balance less frozen_amount_third pending, giving_amount the least and
 * limit_amount the most one withdrawal may be, ...). Withdrawal: sellerAction=set_seller_withdrawal
 * {seller_id, mobile, amount, type, ...}: refused when the amount is not positive, below giving_amount, above
 * limit_amount or above the withdrawable amount; otherwise the amount moves from withdrawable to
 * pending and a record (state 1 待审核, datetype 2) is kept. Payout companies:
 * ActivityAction=Get_Matching_Detail {seller_id} (matchingAccounts). Records: sellerAction=get_withdrawal_records
 * {seller_id} (newest first). Balance lines: sellerAction=get_seller_balance {seller_id}. Texts of the withdrawal screen:
 * RealnameAction=get_withdraw_text, get_weixin_public_url {seller_id} (is_attention 1 once the
 * seller follows the public account), get_wechat_checkcode_withdraw.
 * Real-name verification (NewRealNameActivity and on, RealnameAction {seller_id, ...}):
 * get_realname_way (the ways offered, realname_ways: Attest_code 1 Alipay, 2 ID card);
 * get_alipay_account_auth (the string to sign in to Alipay with, '\' between its pairs);
 * get_alipay_userinfo {auth_code} (the Alipay account the code grants, from alipay_auths: a
 * certified one starts the seller's realnames row); get_warrant_type (2: the code comes through
 * the WeChat public account, for a seller paid out to WeChat who follows it; 1: by SMS); get_wechat_check_code
 * (a 6-digit code kept in the session as wechat_code:{seller_id}); check_warrant_code
 * {warrant_code} (Data state "1", or "0" with error_msg); set_realname_finish (once the code is
 * checked); get_isneed_bindphone (bind_phone 1 for a seller without a mobile). A seller without a
 * mobile binds one instead (BindPhoneUrl {seller_id, mobile, password, check_code}, as UrlBindPhone
 * does; its SMS code, from GetCodeUrl, is the real name's code; the screen shows Data, also on failure).
 * Wallet screen: sellerAction=get_my_wallet {seller_id, type} (0: the accounts of the wallet
 * screen; 1: the balance's detail with no_ettlement and used_balance); balance_amount is the sum
 * of the usable accounts (revenue, subsidies (补贴's 可用: the settled subsidy rows), giving, red packets), red_amount the sum of the
 * opened red packets, coupons_count the seller's unused coupons. Red packets:
 * ActivityAction=get_redall {user_id, user_type} (counts by state and the opened sum); get_red
 * {user_id, is_use (the state: 0 unopened, 1 opened, 2 expired), rid (the last one shown)}: a page
 * of 10; open_red {user_id, rid}: an unopened packet of the user's becomes opened; get_red_water
 * {user_id, id (the last one shown)}: the opened packets, a page of 10, with the month opened.
 * Income: sellerAction=get_my_income {seller_id} (sums of the seller's income_records by kind,
 * income or commission, and state, frozen, usable or used; the commission (补贴) and the frozen income
 * are those of his income_details rows, subsidies and earnings, as 补贴's and 营收's lists give them:
 * WalletDetailActions.sum). Commission: sellerAction=get_shops_commission {seller_id} (the plan's
 * pay for invited shops and sales, each up to its maximum; the reply's Message is empty, as the screen takes an empty one for success).
 * Gold tickets: GoldStampAction=get_goldstamp {seller_id, goldStampId (the last one shown, 0 for
 * the first page), goldStamp_type (0 bound, 1 frozen, 2 invalid, 3 the bound ones to pay an order with)}: a page of 10 after the given
 * one, and the seller's counts by type. Coupons: ActivityAction=get_coupons {user_id, is_use (0
 * usable, 1 used, 2 expired), cid (the last one shown)}: a page of 10; seller_basic_info counts them by is_use. The start-up advert's coupons
 * (UploadADLogService, CouponsAction=AddCoupons {seller_id}): each of advert_coupons becomes a
 * usable coupon of the seller's, once (refused when he has them all). Redeeming a code
 * (MyDuanHuanActivity, CouponsAction): GetCouponsRemark {seller_id} (Data the rules' text);
 * setcouponsuser {seller_id, coupons_code}: a code of coupon_codes not yet used becomes a usable
 * coupon of the seller's (my_coupons, valid for the code's days from now) and is used up.
 * The "my" page's counts: orderAction=get_order_num {seller_id}: the seller's mall orders to pay,
 * to deliver and delivered, and virtual_point, the number of private money income records (type 1)
 * not yet read (the reply's Data is the object MyselfFragment reads; SellerInfoApi reads a list
 * there).
 * Private money: VirtualAction=get_virtual_water {user_id} (sums of the user's virtual_records by
 * state, and the links of the screen); get_virtual_water_bill {user_id, offset_id (page, from 1)}:
 * the records, newest first, 10 a page; set_read_water {seller_id, type}: the seller's records of
 * that type are read. Robbing private money (PrivateMoneyActivity, a round in virtual_robs):
 * VirtualAction="" {seller_id}: the round's begin_date, end_date and now_date (/Date(ms)/),
 * valid_time (s) and valid_num (coins to catch), rules, balance (the pool left), virtual_amount
 * (the seller's usable private money), isRob (0 may rob, 1 robbed today, 3 pool empty, 5 not begun,
 * 6 ended) and log_list, the latest robs {name, amount}; rob_virtual {seller_id}: once a day the
 * round's next prize (by the robs so far), at most the pool left, goes to the seller's private
 * money as usable; Data {isGet "true"/"false", result (the amount)}. Its share:
 * addressAction=get_share_prize {seller_id, type}: url ('#' for '&'), title, logo.
 * Gold ticket trades: GoldStampAction=get_goldstamp_orders {seller_id, type, last_orderId}, and
 * get_goldsporder_info {seller_id, goldstampOrderId} (the order and its gold ticket). Trading a
 * ticket (TradeActivity): get_goldstamp_payinfo {seller_id} (the fee rules of goldstamp_payinfo:
 * handle_charge, charge_rate percent, min_charge, explain); get_simple_seller {seller_id,
 * get_mobile} (the buyer with that mobile: get_sellerId, nick_name, mobile; not the seller
 * himself); set_goldstamp_pay {seller_id, goldStampId, buyerId, orderamount, charge, payamount,
 * buyer_mobile}: a bound ticket is frozen with a new order (state 0 待交易) to the buyer, filed for
 * both (the seller's row is_sell 1, the buyer's is_sell 2), its fee and rest checked against the rules;
 * the buyer's 冻结 tab (get_goldstamp type 1) lists the ticket offered to him (state 1, 去支付), the
 * seller's holds it unpaid (state 2); get_goldsporder_buyerinfo {seller_id, goldStampId}: the buyer's
 * pending order of the ticket {order_detl, goldstamp}; cancle_goldsporder {seller_id,
 * goldstampOrderId}: the pending order is cancelled (state 3) and its ticket bound again;
 * get_goldsporder_payinfo {seller_id, goldstampOrderId, payment_id}: the buyer's pending order's pay data
 * for its real_amount, the trade's amount (CheckoutActions.payData); once paid (CheckoutActions.markPaid) the trade
 * is done (已卖出, 已买入, paid by that channel), the ticket and its value (gold_amount) the buyer's, and the
 * seller's 实收 his income.
 * Payout channels: sellerAction=get_seller_accountbase {seller_id} (the channels offered, zftype
 * "3,2" WeChat and Alipay, and the seller's authorized payout_accounts, each also with type and
 * keyid); Add_Invalid_Account
 * {seller_id, id} revokes one. Setting them up: add_withdrawal_alipay {seller_id, alipay_account,
 * name}, set_seller_weixin {user_id, nickname, wx_unionid, ...} (refused with 已微信绑定 when the
 * WeChat account is another seller's), the bank card with set_seller_buildbank {seller_id, bankid
 * (of basicAction=get_bank_info, table banks), bankno, checkcode}: each replaces the seller's
 * account of its Type (1 bank card, 2 Alipay, 3 WeChat). SMS codes (getcode_seller_buildbank,
 * getcode_seller_idcard, RealnameAction=get_phone_check_code {seller_id, mobile}: the seller's own
 * mobile; Data the code, kept in the session); check_phone_warrant_code {checkcode} checks the
 * real-name code as check_warrant_code does. Real name by ID card: get_yeepay_remind (the notice),
 * set_seller_idcardpay {real_name, id_card} (kept in idcard_auths; Data the card payment's pages; the page, GET
 * /page/yeepay-auth?seller_id=, names the card's owner and links its payment and leave addresses; the payment,
 * /page/yeepay-auth/pay?seller_id=, proves the card (state 1, the profile's distribution_status 1; the name and ID
 * card are his passed authentication, get_authentication) and links the success address,
 * /page/yeepay-auth/success?seller_id=).
 * Tables (seeded here when the data file has none): wallets, payout_accounts, virtual_records, gold_stamp_orders, matching_accounts, cash_records,
 * wallet_accounts, red_packets, my_coupons, income_records, commission_plans, gold_stamps, virtual_robs,
 * goldstamp_payinfo, realname_ways, alipay_auths, realnames, banks.
 */
public final class WalletActions {

    private WalletActions() {
    }

    public static void register(final BackendServer server) {
        seed(server);
        server.on("sellerAction", "seller_get_overview", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject wallet = overview(call, call.str("seller_id"));
                return wallet == null ? Call.fail("未找到该用户") : Call.ok(wallet);
            }
        });
        server.on("sellerAction", "get_my_wallet", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return myWallet(call);
            }
        });
        server.on("sellerAction", "get_my_income", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return income(call);
            }
        });
        server.on("sellerAction", "get_shops_commission", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return commission(call);
            }
        });
        server.on("GoldStampAction", "get_goldstamp", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return goldStamps(call);
            }
        });
        server.on("GoldStampAction", "get_goldstamp_orders", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return goldStampOrders(call);
            }
        });
        server.on("GoldStampAction", "get_goldstamp_payinfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray rules = call.data.table("goldstamp_payinfo");
                return rules.size() == 0 ? Call.fail("暂不支持金券交易") : Call.ok(rules.get(0));
            }
        });
        server.on("GoldStampAction", "get_simple_seller", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject buyer = call.data.find("sellers", "mobile", call.str("get_mobile"));
                if (buyer == null) {
                    return Call.fail("该手机号未注册");
                }
                if (buyer.get("id").getAsString().equals(call.str("seller_id"))) {
                    return Call.fail("不能与自己交易");
                }
                JsonObject data = new JsonObject();
                data.add("get_sellerId", buyer.get("id"));
                data.add("nick_name", buyer.get("seller_name"));
                data.add("mobile", buyer.get("mobile"));
                return Call.ok(data);
            }
        });
        server.on("GoldStampAction", "set_goldstamp_pay", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return sellGoldStamp(call);
            }
        });
        server.on("GoldStampAction", "get_goldsporder_buyerinfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject order = offer(call.data, call.str("seller_id"), call.str("goldStampId"));
                if (order != null) { // the buyer's row: he pays it, or declines it
                    JsonObject data = new JsonObject();
                    data.add("order_detl", order);
                    data.add("goldstamp", call.data.find("gold_stamps", "goldSpId", call.str("goldStampId")));
                    return Call.ok(data);
                }
                return Call.fail("该金券没有待交易的订单");
            }
        });
        server.on("GoldStampAction", "cancle_goldsporder", new Action() {
            @Override
            public JsonObject handle(Call call) {
                synchronized (call.data) {
                    JsonObject order = call.data.find("gold_stamp_orders", "orderId", call.str("goldstampOrderId"));
                    if (order == null || !order.get("seller_id").getAsString().equals(call.str("seller_id")) || order.get("state").getAsInt() != 0) {
                        return Call.fail("该订单不能取消");
                    }
                    for (com.google.gson.JsonElement e : call.data.findAll("gold_stamp_orders", "trade_no", order.get("trade_no").getAsString())) {
                        e.getAsJsonObject().addProperty("state", 3); // both parties' rows
                        e.getAsJsonObject().addProperty("state_desc", "已取消");
                    }
                    JsonObject stamp = call.data.find("gold_stamps", "goldSpId", order.get("goldSpId").getAsString());
                    stamp.addProperty("type", 0);
                    stamp.addProperty("state", 1);
                    stamp.addProperty("btn_txt", "交易");
                    return Call.ok(null);
                }
            }
        });
        server.on("GoldStampAction", "get_goldsporder_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject order = call.data.find("gold_stamp_orders", "orderId", call.str("goldstampOrderId"));
                if (order == null || !order.get("seller_id").getAsString().equals(call.str("seller_id"))) {
                    return Call.fail("订单不存在");
                }
                JsonObject data = new JsonObject();
                data.add("order_detl", order);
                data.add("goldstamp", call.data.find("gold_stamps", "goldSpId", order.get("goldSpId").getAsString()));
                return Call.ok(data);
            }
        });
        server.on("GoldStampAction", "get_goldsporder_payinfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject order = call.data.find("gold_stamp_orders", "orderId", call.str("goldstampOrderId"));
                if (order == null || !order.get("seller_id").getAsString().equals(call.str("seller_id")) || order.get("state").getAsInt() != 0
                        || order.get("is_sell").getAsInt() != 2) {
                    return Call.fail("该订单不能支付");
                }
                order.addProperty("pay_channel", call.integer("payment_id", 0)); // the channel its paid notify names (goldStampTradePaid)
                return CheckoutActions.payData(call, order.get("trade_no").getAsString(), order.get("goodname").getAsString(),
                        order.get("trade_no").getAsString(), order.get("real_amount").getAsDouble());
            }
        });
        server.on("CouponsAction", "AddCoupons", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return advertCoupons(call);
            }
        });
        server.on("ActivityAction", "get_coupons", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return coupons(call);
            }
        });
        server.on("CouponsAction", "GetCouponsRemark", c -> Call.ok("成功",
                "1. 兑换码由门店或活动发放，每个兑换码只能兑换一次；\n2. 兑换成功的优惠券放入“我的优惠券”，在有效期内下单使用。"));
        server.on("CouponsAction", "setcouponsuser", WalletActions::redeemCouponCode);
        server.on("ActivityAction", "get_redall", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return redPackets(call);
            }
        });
        server.on("ActivityAction", "get_red", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray page = new JsonArray();
                for (com.google.gson.JsonElement e : call.data.findAll("red_packets", "user_id", call.str("user_id"))) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    if (p.get("state").getAsString().equals(call.str("is_use")) && p.get("Id").getAsLong() > call.integer("rid", 0) && page.size() < 10) {
                        p.addProperty("is_use", call.str("is_use"));
                        p.addProperty("is_open", p.get("state").getAsInt() == 1 ? 1 : 0);
                        page.add(p);
                    }
                }
                return Call.ok(page);
            }
        });
        server.on("ActivityAction", "open_red", new Action() {
            @Override
            public JsonObject handle(Call call) {
                synchronized (call.data) {
                    JsonObject p = call.data.find("red_packets", "Id", call.str("rid"));
                    if (p == null || !p.get("user_id").getAsString().equals(call.str("user_id"))) {
                        return Call.fail("红包不存在");
                    }
                    if (p.get("state").getAsInt() != 0) {
                        return Call.fail(p.get("state").getAsInt() == 1 ? "红包已拆开" : "红包已过期");
                    }
                    p.addProperty("state", 1);
                    p.addProperty("open_date", "/Date(" + System.currentTimeMillis() + ")/");
                    return Call.ok(null);
                }
            }
        });
        server.on("ActivityAction", "get_red_water", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return redWater(call);
            }
        });
        server.on("orderAction", "get_order_num", new Action() {
            @Override
            public JsonObject handle(Call call) {
                int[] byCategory = new int[3];
                for (com.google.gson.JsonElement e : call.data.findAll("mall_orders", "shopseller", call.str("seller_id"))) {
                    int c = "ABC".indexOf(MallOrderActions.category(e.getAsJsonObject()));
                    if (c >= 0) {
                        byCategory[c]++;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("pay_num", String.valueOf(byCategory[0]));
                data.addProperty("send_num", String.valueOf(byCategory[1]));
                data.addProperty("shipped_num", String.valueOf(byCategory[2]));
                int unread = 0;
                for (com.google.gson.JsonElement e : call.data.findAll("virtual_records", "user_id", call.str("seller_id"))) {
                    JsonObject r = e.getAsJsonObject();
                    unread += "1".equals(r.get("type").getAsString()) && !r.has("read") ? 1 : 0;
                }
                data.addProperty("virtual_point", String.valueOf(unread));
                return Call.ok(data);
            }
        });
        server.on("VirtualAction", "get_virtual_water", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return privateMoney(call);
            }
        });
        server.on("VirtualAction", "get_virtual_water_bill", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray mine = call.data.findAll("virtual_records", "user_id", call.str("user_id"));
                JsonArray page = new JsonArray();
                int from = (call.integer("offset_id", 1) - 1) * 10;
                for (int i = mine.size() - 1 - from; i >= 0 && page.size() < 10; i--) {
                    page.add(mine.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("virtualList", page);
                return Call.ok(data);
            }
        });
        server.on("VirtualAction", "set_read_water", new Action() {
            @Override
            public JsonObject handle(Call call) {
                for (com.google.gson.JsonElement e : call.data.findAll("virtual_records", "user_id", call.str("seller_id"))) {
                    if (e.getAsJsonObject().get("type").getAsString().equals(call.str("type"))) {
                        e.getAsJsonObject().addProperty("read", 1);
                    }
                }
                return Call.ok(null);
            }
        });
        server.on("VirtualAction", "", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return robHome(call);
            }
        });
        server.on("VirtualAction", "rob_virtual", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return rob(call);
            }
        });
        server.on("addressAction", "get_share_prize", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
                if (seller == null) {
                    return Call.fail("未找到该用户");
                }
                // '#' stands for '&': the app turns it back before making the QR code
                JsonObject data = new JsonObject();
                data.addProperty("url", call.server.baseAddress() + "/page/share-prize?seller_id=" + call.str("seller_id") + "#type=" + call.str("type"));
                data.addProperty("title", seller.get("seller_name").getAsString() + "邀你一起抢私房钱");
                data.addProperty("logo", "");
                return Call.ok(data);
            }
        });
        server.on("sellerAction", "set_seller_withdrawal", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return withdraw(call);
            }
        });
        server.on("sellerAction", "get_withdrawal_records", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray mine = call.data.findAll("cash_records", "userID", call.str("seller_id"));
                JsonArray newestFirst = new JsonArray();
                for (int i = mine.size() - 1; i >= 0; i--) {
                    newestFirst.add(mine.get(i));
                }
                return Call.ok(newestFirst);
            }
        });
        server.on("sellerAction", "get_seller_balance", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject wallet = overview(call, call.str("seller_id"));
                if (wallet == null) {
                    return Call.fail("未找到该用户");
                }
                JsonArray lines = new JsonArray();
                lines.add(line("可提现余额", wallet.get("can_total_amount").getAsBigDecimal()));
                lines.add(line("提现中", wallet.get("frozen_amount_third").getAsBigDecimal()));
                return Call.ok(lines);
            }
        });
        server.on("sellerAction", "get_seller_accountbase", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray accounts = new JsonArray();
                for (com.google.gson.JsonElement e : call.data.findAll("payout_accounts", "user_id", call.str("seller_id"))) {
                    // the real-name screen (NewWXAccountActivity) reads the channel and account as type and keyid
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.addProperty("type", a.get("Type").getAsString());
                    a.addProperty("keyid", a.get("bankid").getAsString().isEmpty() ? a.get("Id").getAsString() : a.get("bankid").getAsString());
                    accounts.add(a);
                }
                JsonObject data = new JsonObject();
                data.add("acount", accounts);
                data.addProperty("wx", 1);
                data.addProperty("zftype", "3,2");
                return Call.ok(data);
            }
        });
        server.on("sellerAction", "Add_Invalid_Account", new Action() {
            @Override
            public JsonObject handle(Call call) {
                synchronized (call.data) {
                    JsonArray accounts = call.data.table("payout_accounts");
                    for (int i = 0; i < accounts.size(); i++) {
                        JsonObject a = accounts.get(i).getAsJsonObject();
                        if (a.get("Id").getAsString().equals(call.str("id")) && a.get("user_id").getAsString().equals(call.str("seller_id"))) {
                            accounts.remove(i);
                            return Call.ok(null);
                        }
                    }
                    return Call.fail("未找到该授权");
                }
            }
        });
        server.on("ActivityAction", "Get_Matching_Detail", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return matchingAccounts(call);
            }
        });
        server.on("RealnameAction", "get_withdraw_text", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(new com.google.gson.JsonPrimitive(
                        "1. 提现将在1至3个工作日内到账\r2. 单次提现金额不能少于最低金额、不能超过最高金额"));
            }
        });
        server.on("RealnameAction", "get_weixin_public_url", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject wallet = call.data.find("wallets", "userId", call.str("seller_id"));
                if (wallet == null) {
                    return Call.fail("未找到该用户");
                }
                JsonObject data = new JsonObject();
                data.addProperty("weixin_url", call.server.baseAddress() + "/page/weixin-public");
                data.addProperty("weixin_keywords", "提现");
                data.addProperty("is_attention", wallet.has("is_attention") ? wallet.get("is_attention").getAsInt() : 1);
                return Call.ok(data);
            }
        });
        server.on("RealnameAction", "get_realname_way", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return call.data.find("sellers", "id", call.str("seller_id")) == null
                        ? Call.fail("未找到该用户") : Call.ok(call.data.table("realname_ways"));
            }
        });
        server.on("RealnameAction", "get_alipay_account_auth", new Action() {
            @Override
            public JsonObject handle(Call call) {
                if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
                    return Call.fail("未找到该用户");
                }
                // the sign-in string for Alipay, its pairs joined by '\' (the app turns them into '&')
                return Call.ok("成功", "apiname=com.alipay.account.auth\\app_name=mc\\biz_type=openservice\\product_id=APP_FAST_LOGIN"
                        + "\\scope=kuaijie\\target_id=" + call.str("seller_id") + "\\auth_type=AUTHACCOUNT\\sign_type=RSA");
            }
        });
        server.on("RealnameAction", "get_alipay_userinfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return alipayUser(call);
            }
        });
        server.on("RealnameAction", "get_warrant_type", new Action() {
            @Override
            public JsonObject handle(Call call) {
                // 2: the code comes through the WeChat public account, for a seller paid out to WeChat
                // who follows it (is_attention); 1: by SMS
                JsonObject wallet = call.data.find("wallets", "userId", call.str("seller_id"));
                boolean wechat = wallet == null || !wallet.has("is_attention") || wallet.get("is_attention").getAsInt() == 1;
                boolean paidOut = false;
                for (com.google.gson.JsonElement e : call.data.findAll("payout_accounts", "user_id", call.str("seller_id"))) {
                    paidOut |= e.getAsJsonObject().get("Type").getAsInt() == 3;
                }
                wechat &= paidOut;
                JsonObject data = new JsonObject();
                data.addProperty("warrant_type", wechat ? "2" : "1");
                return Call.ok(data);
            }
        });
        server.on("RealnameAction", "get_wechat_check_code", new Action() {
            @Override
            public JsonObject handle(Call call) {
                if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
                    return Call.fail("未找到该用户");
                }
                synchronized (call.data.session) {
                    call.data.session.put("wechat_code:" + call.str("seller_id"), String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
                }
                return Call.ok("验证码已发送至微信公众号", "");
            }
        });
        server.on("RealnameAction", "check_warrant_code", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject realname = call.data.find("realnames", "seller_id", call.str("seller_id"));
                String code;
                synchronized (call.data.session) {
                    code = call.data.session.get("wechat_code:" + call.str("seller_id"));
                    if (code != null && code.equals(call.str("warrant_code").trim())) {
                        call.data.session.remove("wechat_code:" + call.str("seller_id"));
                    }
                }
                JsonObject data = new JsonObject();
                if (realname == null) {
                    data.addProperty("state", "0");
                    data.addProperty("error_msg", "请先完成支付宝认证");
                } else if (code == null || !code.equals(call.str("warrant_code").trim())) {
                    data.addProperty("state", "0");
                    data.addProperty("error_msg", "验证码错误");
                } else {
                    realname.addProperty("warrant_ok", 1);
                    data.addProperty("state", "1");
                }
                return Call.ok(data);
            }
        });
        server.on("RealnameAction", "set_realname_finish", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject realname = call.data.find("realnames", "seller_id", call.str("seller_id"));
                if (realname == null || !realname.has("warrant_ok")) {
                    return Call.fail("请先完成实名认证");
                }
                realname.addProperty("finished", 1);
                return Call.ok(null);
            }
        });
        server.on("RealnameAction", "get_isneed_bindphone", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
                if (seller == null) {
                    return Call.fail("未找到该用户");
                }
                JsonObject data = new JsonObject();
                data.addProperty("bind_phone", seller.get("mobile").getAsString().isEmpty() ? "1" : "0");
                return Call.ok(data);
            }
        });
        server.on("RealnameAction", "get_wechat_checkcode_withdraw", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return call.data.find("wallets", "userId", call.str("seller_id")) == null
                        ? Call.fail("未找到该用户") : Call.ok(null);
            }
        });
        registerAccountSetUp(server);
    }

    /** The payout accounts' set-up (提现 set-up): Alipay account, ID card, WeChat, bank card and their SMS codes. */
    private static void registerAccountSetUp(BackendServer server) {
        server.on("sellerAction", "add_withdrawal_alipay", new Action() {
            @Override
            public JsonObject handle(Call call) {
                if (call.str("alipay_account").trim().isEmpty() || call.str("name").trim().isEmpty()) {
                    return Call.fail("请输入支付宝账号和真实姓名");
                }
                return savePayoutAccount(call, call.str("seller_id"), 2, call.str("name").trim(), call.str("alipay_account").trim(), "");
            }
        });
        server.on("sellerAction", "set_seller_weixin", new Action() {
            @Override
            public JsonObject handle(Call call) {
                for (com.google.gson.JsonElement e : call.data.findAll("payout_accounts", "unionid", call.str("wx_unionid"))) {
                    if (!e.getAsJsonObject().get("user_id").getAsString().equals(call.str("user_id"))) {
                        return Call.fail("已微信绑定");
                    }
                }
                JsonObject reply = savePayoutAccount(call, call.str("user_id"), 3, call.str("nickname"), "", "");
                call.data.find("payout_accounts", "Id", reply.get("Data").getAsString()).addProperty("unionid", call.str("wx_unionid"));
                return reply;
            }
        });
        server.on("basicAction", "get_bank_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(call.data.table("banks"));
            }
        });
        server.on("sellerAction", "getcode_seller_idcard", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return smsCode(call);
            }
        });
        server.on("sellerAction", "getcode_seller_buildbank", new Action() {
            @Override
            public JsonObject handle(Call call) {
                // the bank card screen puts Data, the code, into its code box
                return smsCode(call);
            }
        });
        server.on("RealnameAction", "get_phone_check_code", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return smsCode(call);
            }
        });
        server.onOperation("BindPhoneUrl", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject reply = AccountActions.bindPhone(call);
                if (!Call.OK.equals(reply.get("Code").getAsString())) {
                    return Call.reply(Call.FAILED, reply.get("Message").getAsString(), reply.get("Message"));
                }
                JsonObject realname = call.data.find("realnames", "seller_id", call.str("seller_id"));
                if (realname != null) {
                    realname.addProperty("warrant_ok", 1);
                }
                return reply;
            }
        });
        server.on("RealnameAction", "check_phone_warrant_code", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject realname = call.data.find("realnames", "seller_id", call.str("seller_id"));
                if (realname == null) {
                    return Call.fail("请先完成支付宝认证");
                }
                if (!smsCodeMatches(call, call.str("checkcode"))) {
                    return Call.fail("验证码错误");
                }
                realname.addProperty("warrant_ok", 1);
                return Call.ok(null);
            }
        });
        server.on("sellerAction", "set_seller_buildbank", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject bank = call.data.find("banks", "value", call.str("bankid"));
                if (bank == null || call.str("bankno").length() < 12) {
                    return Call.fail("请选择银行并输入正确的银行卡号");
                }
                if (!smsCodeMatches(call, call.str("checkcode"))) {
                    return Call.fail("验证码错误");
                }
                JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
                return savePayoutAccount(call, call.str("seller_id"), 1, seller.get("seller_name").getAsString(),
                        call.str("bankno"), bank.get("name").getAsString());
            }
        });
        server.on("RealnameAction", "get_yeepay_remind", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok("成功", "实名认证需通过银行卡支付0.01元验证身份，验证后原路退回。是否继续？");
            }
        });
        server.on("sellerAction", "set_seller_idcardpay", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return idCardPay(call);
            }
        });
        server.onGet("/page/yeepay-auth", exchange -> idCardPayPage(server, exchange));
        server.onGet("/page/yeepay-auth/pay", exchange -> idCardPaid(server, exchange));
        server.onGet("/page/yeepay-auth/success", exchange -> idCardProved(server, exchange));
    }

    /**
     * Stores the seller's payout account of this Type (1 bank card, 2 Alipay, 3 WeChat), replacing
     * the one he had; keyid (bankid) is the card or Alipay account. Data: the account's Id.
     */
    private static JsonObject savePayoutAccount(Call call, String sellerId, int type, String name, String number, String bankName) {
        if (call.data.find("sellers", "id", sellerId) == null) {
            return Call.fail("未找到该用户");
        }
        JsonObject account;
        synchronized (call.data) {
            JsonArray accounts = call.data.table("payout_accounts");
            for (int i = accounts.size() - 1; i >= 0; i--) {
                JsonObject a = accounts.get(i).getAsJsonObject();
                if (a.get("user_id").getAsString().equals(sellerId) && a.get("Type").getAsInt() == type) {
                    accounts.remove(i);
                }
            }
            long id = 800;
            for (com.google.gson.JsonElement e : accounts) {
                id = Math.max(id, e.getAsJsonObject().get("Id").getAsLong());
            }
            account = payoutAccount(id + 1, type, name);
            account.addProperty("user_id", Integer.parseInt(sellerId));
            account.addProperty("bind_time", "/Date(" + System.currentTimeMillis() + ")/");
            account.addProperty("bankid", number);
            account.addProperty("bank_name", bankName);
            accounts.add(account);
        }
        return Call.ok("成功", account.get("Id").getAsString());
    }

    /** An SMS code to the seller's own mobile (AccountActions' codes); Data the code. */
    private static JsonObject smsCode(Call call) {
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        if (seller == null || seller.get("mobile").getAsString().isEmpty() || !seller.get("mobile").getAsString().equals(call.str("mobile"))) {
            return Call.fail("请先绑定手机号");
        }
        return Call.ok("验证码已发送至" + call.str("mobile"), AccountActions.newCode(call, call.str("mobile")));
    }

    /** Whether code is the last SMS code sent to the seller's mobile; a matching code is used up. */
    private static boolean smsCodeMatches(Call call, String code) {
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        return seller != null && AccountActions.takeCode(call, seller.get("mobile").getAsString(), code);
    }

    /**
     * Real name by ID card: the name and number are kept (idcard_auths, state 0 until the card
     * payment that proves them); Data the card payment's page, its success and its leave address.
     */
    private static JsonObject idCardPay(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("未找到该用户");
        }
        if (call.str("real_name").trim().isEmpty() || call.str("id_card").trim().length() != 18) {
            return Call.fail("请输入真实姓名和正确的身份证号");
        }
        JsonObject row = new JsonObject();
        row.addProperty("seller_id", call.str("seller_id"));
        row.addProperty("real_name", call.str("real_name").trim());
        row.addProperty("id_card", call.str("id_card").trim());
        row.addProperty("state", 0);
        synchronized (call.data) {
            JsonArray rows = call.data.table("idcard_auths");
            JsonObject old = call.data.find("idcard_auths", "seller_id", call.str("seller_id"));
            if (old != null) {
                rows.remove(old);
            }
            rows.add(row);
        }
        String page = call.server.baseAddress() + "/page/yeepay-auth";
        JsonObject data = new JsonObject();
        data.addProperty("authPayUrl", page + "?seller_id=" + call.str("seller_id"));
        data.addProperty("yeesuccessurl", page + "/success");
        data.addProperty("authWebBack", page + "/back");
        return Call.ok(data);
    }

    /**
     * The card payment's page (GET /page/yeepay-auth?seller_id=): whom it proves, its payment and the leave
     * address that WebViewAuthActivity watches for.
     */
    private static void idCardPayPage(BackendServer server, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        JsonObject auth = server.data().find("idcard_auths", "seller_id", PlayToEarnActions.param(exchange, "seller_id"));
        if (auth == null) {
            BackendServer.notFound(exchange, "no ID card to prove");
            return;
        }
        String id = auth.get("id_card").getAsString();
        String page = server.baseAddress() + "/page/yeepay-auth";
        PlayToEarnActions.page(exchange, "实名认证", new String[]{auth.get("real_name").getAsString() + "，身份证 " + id.substring(0, 3) + "***********" + id.substring(14),
                "通过银行卡支付0.01元验证身份，验证后原路退回"}, new String[][]{{"支付0.01元", page + "/pay?seller_id=" + auth.get("seller_id").getAsString()}, {"返回", page + "/back"}});
    }

    /**
     * The card payment made (GET /page/yeepay-auth/pay?seller_id=): the seller's ID card is proved (state 1), his
     * authentication (authentications, passed: State 2) holds the name and ID card proved, and the page links the
     * success address, which WebViewAuthActivity watches for.
     */
    private static void idCardPaid(BackendServer server, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        JsonObject auth = server.data().find("idcard_auths", "seller_id", PlayToEarnActions.param(exchange, "seller_id"));
        if (auth == null) {
            BackendServer.notFound(exchange, "no ID card to prove");
            return;
        }
        synchronized (server.data()) {
            auth.addProperty("state", 1);
            JsonObject row = server.data().find("authentications", "Sellerid", auth.get("seller_id").getAsString());
            if (row == null) {
                row = new JsonObject();
                row.addProperty("Id", server.data().table("authentications").size() + 1);
                row.addProperty("Sellerid", auth.get("seller_id").getAsInt());
                for (String field : new String[]{"ProvinceName", "CityName", "AreaName"}) {
                    row.addProperty(field, "");
                }
                server.data().table("authentications").add(row);
            }
            row.add("Name", auth.get("real_name"));
            row.add("Cardid", auth.get("id_card"));
            row.addProperty("State", 2);
        }
        PlayToEarnActions.page(exchange, "支付成功", new String[]{"已支付0.01元，身份验证通过，款项将原路退回"},
                new String[][]{{"完成", server.baseAddress() + "/page/yeepay-auth/success?seller_id=" + auth.get("seller_id").getAsString()}});
    }

    /** The success address (GET /page/yeepay-auth/success?seller_id=): the seller whose ID card is proved. */
    private static void idCardProved(BackendServer server, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        JsonObject auth = server.data().find("idcard_auths", "seller_id", PlayToEarnActions.param(exchange, "seller_id"));
        if (auth == null || auth.get("state").getAsInt() != 1) {
            BackendServer.notFound(exchange, "no ID card proved");
            return;
        }
        PlayToEarnActions.page(exchange, "实名认证", new String[]{auth.get("real_name").getAsString() + " 已通过实名认证"}, new String[0][]);
    }

    /**
     * The Alipay account an auth code grants (alipay_auths, as Alipay would tell it): its name and
     * avatar, type "0" when the account is certified, else "1" with errormsg. A certified account
     * starts the seller's real-name record (realnames) and is authorized for payouts (a Type 2
     * payout account) unless one is.
     */
    private static JsonObject alipayUser(Call call) {
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        JsonObject alipay = call.data.find("alipay_auths", "auth_code", call.str("auth_code"));
        if (seller == null || alipay == null) {
            return Call.fail("支付宝授权已失效，请重新授权");
        }
        JsonObject data = new JsonObject();
        data.add("avatar", alipay.get("avatar"));
        data.add("nick_name", alipay.get("nick_name"));
        if (alipay.get("certified").getAsInt() != 1) {
            data.addProperty("type", "1");
            data.addProperty("errormsg", "该支付宝账户未完成实名认证");
            return Call.ok(data);
        }
        data.addProperty("type", "0");
        synchronized (call.data) {
            if (call.data.find("realnames", "seller_id", call.str("seller_id")) == null) {
                JsonObject realname = new JsonObject();
                realname.addProperty("seller_id", call.str("seller_id"));
                realname.add("alipay_user_id", alipay.get("alipay_user_id"));
                call.data.table("realnames").add(realname);
            }
            boolean bound = false;
            for (com.google.gson.JsonElement e : call.data.findAll("payout_accounts", "user_id", call.str("seller_id"))) {
                bound |= e.getAsJsonObject().get("Type").getAsInt() == 2;
            }
            if (!bound) {
                JsonObject account = payoutAccount(800 + call.data.table("payout_accounts").size() + 1, 2, alipay.get("nick_name").getAsString());
                account.addProperty("user_id", Integer.parseInt(call.str("seller_id")));
                call.data.table("payout_accounts").add(account);
            }
        }
        return Call.ok(data);
    }

    private static final String[] USABLE = {"revenue_amount", "subsidies_amount", "giving_amount"};

    private static BigDecimal openedRed(Call call, String seller) {
        BigDecimal red = BigDecimal.ZERO;
        for (com.google.gson.JsonElement e : call.data.findAll("red_packets", "user_id", seller)) {
            if (e.getAsJsonObject().get("state").getAsInt() == 1) {
                red = red.add(e.getAsJsonObject().get("amount").getAsBigDecimal());
            }
        }
        return red;
    }

    /** One of the usable accounts; 补贴's (subsidies_amount) is the sum of the settled subsidy rows, as 补贴's page shows it. */
    private static BigDecimal usable(Call call, JsonObject accounts, String name) {
        return !"subsidies_amount".equals(name) ? accounts.get(name).getAsBigDecimal()
                : new BigDecimal(CashierActions.money(WalletDetailActions.sum(call, accounts.get("seller_id").getAsString(), "subsidy", "1")));
    }

    /** The wallet's balance (its usable accounts and opened red packets), which the profile shows too; 0 without a wallet. */
    static BigDecimal balance(Call call, String seller) {
        JsonObject accounts = call.data.find("wallet_accounts", "seller_id", seller);
        if (accounts == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal balance = openedRed(call, seller);
        for (String name : USABLE) {
            balance = balance.add(usable(call, accounts, name));
        }
        return balance;
    }

    /**
     * The seller's wallets row (limits, what is being withdrawn: frozen_amount_third) with what he
     * may withdraw: the wallet's balance less what is being withdrawn, his unsettled revenue
     * (frozen_amount: the 未结算 rows of 营收, income_details of kind earning and state 0) and his unsettled and
     * used subsidies (frozen_commission, used_commission: the subsidy rows of state 0 and 2); null without a wallet.
     */
    static JsonObject overview(Call call, String seller) {
        JsonObject wallet = call.data.find("wallets", "userId", seller);
        if (wallet == null) {
            return null;
        }
        JsonObject out = wallet.deepCopy();
        BigDecimal can = balance(call, seller).subtract(wallet.get("frozen_amount_third").getAsBigDecimal());
        out.addProperty("can_total_amount", can);
        out.addProperty("withdrawal_amount", can);
        out.addProperty("frozen_amount", CashierActions.money(WalletDetailActions.sum(call, seller, "earning", "0")));
        out.addProperty("frozen_commission", CashierActions.money(WalletDetailActions.sum(call, seller, "subsidy", "0")));
        out.addProperty("used_commission", CashierActions.money(WalletDetailActions.sum(call, seller, "subsidy", "2")));
        return out;
    }

    /** The 余额 an order may take (the order form's 可用余额): what he may withdraw, none being withdrawn twice; 0 without a wallet. */
    static double spendable(Call call, String seller) {
        JsonObject wallet = overview(call, seller);
        return wallet == null ? 0 : wallet.get("can_total_amount").getAsDouble();
    }

    /**
     * An order's 余额 paid out of the wallet, counted in 已使用余额 (used_balance): from 营收, then the settled subsidy rows
     * (已使用; a row used in part leaves its rest settled), then 赠送 (a 购物抵扣 row of its water), what is left (the red
     * packets' share) off 营收. A cancelled order's (a negative amount) goes back to 营收.
     */
    static void spend(Call call, String seller, double spent) {
        JsonObject accounts = call.data.find("wallet_accounts", "seller_id", seller);
        BigDecimal rest = new BigDecimal(CashierActions.money(spent));
        if (accounts == null || rest.signum() == 0) {
            return;
        }
        accounts.addProperty("used_balance", accounts.get("used_balance").getAsBigDecimal().add(rest));
        BigDecimal revenue = rest.min(accounts.get("revenue_amount").getAsBigDecimal().max(BigDecimal.ZERO));
        accounts.addProperty("revenue_amount", accounts.get("revenue_amount").getAsBigDecimal().subtract(revenue));
        rest = rest.subtract(revenue);
        for (com.google.gson.JsonElement e : call.data.findAll("income_details", "seller_id", seller)) {
            JsonObject row = e.getAsJsonObject();
            if (rest.signum() > 0 && "subsidy".equals(CheckoutActions.text(row, "kind")) && "1".equals(CheckoutActions.text(row, "state"))) {
                BigDecimal part = rest.min(row.get("amount").getAsBigDecimal());
                if (part.compareTo(row.get("amount").getAsBigDecimal()) < 0) {
                    JsonObject left = row.deepCopy();
                    left.addProperty("id", String.valueOf(CheckoutActions.nextId(call.data, "income_details", "id", 7000)));
                    left.addProperty("amount", row.get("amount").getAsBigDecimal().subtract(part));
                    call.data.table("income_details").add(left);
                }
                row.addProperty("amount", part);
                row.addProperty("state", "2");
                row.addProperty("statetxt", "已使用");
                rest = rest.subtract(part);
            }
        }
        BigDecimal giving = rest.min(accounts.get("giving_amount").getAsBigDecimal().max(BigDecimal.ZERO));
        if (giving.signum() > 0) {
            accounts.addProperty("giving_amount", accounts.get("giving_amount").getAsBigDecimal().subtract(giving));
            long now = System.currentTimeMillis();
            JsonObject water = new JsonObject();
            water.addProperty("seller_id", Long.parseLong(seller));
            water.addProperty("gid", String.valueOf(CheckoutActions.nextId(call.data, "giving_water", "gid", 800)));
            water.addProperty("kind", "use");
            water.addProperty("txt", "购物抵扣");
            water.addProperty("amount", giving);
            water.addProperty("month", new SimpleDateFormat("M", Locale.CHINA).format(new Date(now)));
            water.addProperty("create_time", "/Date(" + now + ")/");
            call.data.table("giving_water").add(water);
        }
        accounts.addProperty("revenue_amount", accounts.get("revenue_amount").getAsBigDecimal().subtract(rest.subtract(giving)));
    }

    /**
     * The payout companies of 快速提现 (matching_accounts): each with its channel's authorization,
     * the seller's payout account of its Type (ISPP 1 authorized, 4 a WeChat one whose seller does
     * not follow the public account, 2 none), its name and date, and the amount he may withdraw.
     */
    private static JsonObject matchingAccounts(Call call) {
        JsonObject wallet = overview(call, call.str("seller_id"));
        JsonArray rows = new JsonArray();
        for (com.google.gson.JsonElement e : call.data.findAll("matching_accounts", "seller_id", call.str("seller_id"))) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonObject bound = null;
            for (com.google.gson.JsonElement a : call.data.findAll("payout_accounts", "user_id", call.str("seller_id"))) {
                bound = a.getAsJsonObject().get("Type").getAsString().equals(row.get("Type").getAsString()) ? a.getAsJsonObject() : bound;
            }
            boolean follows = wallet == null || wallet.get("is_attention").getAsInt() == 1;
            row.addProperty("ISPP", bound == null ? "2" : "3".equals(row.get("Type").getAsString()) && !follows ? "4" : "1");
            row.addProperty("Nickname", bound == null ? "" : bound.get("name").getAsString());
            row.addProperty("Updatetime", bound == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(new Date(Long.parseLong(bound.get("bind_time").getAsString().replaceAll("\\D", "")))));
            row.addProperty("AccountID", bound == null ? "" : bound.get("Id").getAsString());
            row.addProperty("Amount", (wallet == null ? BigDecimal.ZERO : wallet.get("can_total_amount").getAsBigDecimal())
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            rows.add(row);
        }
        return Call.ok(rows);
    }

    private static JsonObject myWallet(Call call) {
        JsonObject accounts = call.data.find("wallet_accounts", "seller_id", call.str("seller_id"));
        if (accounts == null) {
            return Call.fail("未找到该用户");
        }
        JsonObject data = new JsonObject();
        for (String name : USABLE) {
            data.addProperty(name, usable(call, accounts, name));
        }
        data.addProperty("red_amount", openedRed(call, call.str("seller_id")));
        data.addProperty("balance_amount", balance(call, call.str("seller_id")));
        if ("1".equals(call.str("type"))) {
            data.add("no_ettlement", accounts.get("no_ettlement"));
            data.add("used_balance", accounts.get("used_balance"));
        } else {
            data.addProperty("virtual_amount", usableVirtual(call.data, call.str("seller_id")));
            data.add("gold_amount", accounts.get("gold_amount"));
            data.addProperty("coupons_count", couponCount(call, call.str("seller_id"), "0"));
        }
        return Call.ok(data);
    }

    private static JsonObject privateMoney(Call call) {
        JsonObject data = new JsonObject();
        BigDecimal all = BigDecimal.ZERO;
        for (String state : new String[]{"frozen", "used"}) {
            BigDecimal sum = BigDecimal.ZERO;
            for (com.google.gson.JsonElement e : call.data.findAll("virtual_records", "user_id", call.str("user_id"))) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("state").getAsString().equals(state)) {
                    sum = sum.add(r.get("amount").getAsBigDecimal());
                }
            }
            data.addProperty(state + "Virtual", sum.toPlainString());
            all = all.add(sum);
        }
        BigDecimal usable = BigDecimal.valueOf(usableVirtual(call.data, call.str("user_id")));
        data.addProperty("usableVirtual", usable.toPlainString());
        data.addProperty("cumulativeVirtual", all.add(usable).toPlainString());
        JsonArray links = new JsonArray();
        for (String[] link : new String[][]{{"/page/virtual-rank", "私房钱排行榜"}, {"/page/virtual-ttsy", "天天收益"}, {"/page/virtual-what", "什么是私房钱"}}) {
            JsonObject l = new JsonObject();
            l.addProperty("vUrl", call.server.baseAddress() + link[0]);
            l.addProperty("note", link[1]);
            links.add(l);
        }
        data.add("urlist", links);
        return Call.ok(data);
    }

    /**
     * The rob state of the seller in the virtual_robs round: 5 not begun, 6 ended, 3 the pool is
     * empty, 1 robbed today, 0 may rob.
     */
    private static int robState(Call call, JsonObject round, long now) {
        if (now < round.get("begin_date").getAsLong()) {
            return 5;
        }
        if (now > round.get("end_date").getAsLong()) {
            return 6;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now));
        for (com.google.gson.JsonElement e : call.data.findAll("virtual_robs_log", "seller_id", call.str("seller_id"))) {
            if (today.equals(e.getAsJsonObject().get("day").getAsString())) {
                return 1;
            }
        }
        return round.get("balance").getAsBigDecimal().signum() <= 0 ? 3 : 0;
    }

    /** The private money rob page: the round's times and rules, the pool left, the seller's usable private money and state, the latest robs. */
    private static JsonObject robHome(Call call) {
        JsonArray rounds = call.data.table("virtual_robs");
        if (rounds.size() == 0) {
            return Call.fail("暂无抢私房钱活动");
        }
        JsonObject round = rounds.get(0).getAsJsonObject();
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("msg", "");
        data.addProperty("begin_date", "/Date(" + round.get("begin_date").getAsLong() + ")/");
        data.addProperty("end_date", "/Date(" + round.get("end_date").getAsLong() + ")/");
        data.addProperty("now_date", "/Date(" + now + ")/");
        data.addProperty("isRob", robState(call, round, now));
        data.addProperty("virtual_amount", usableVirtual(call.data, call.str("seller_id")));
        data.addProperty("balance", round.get("balance").getAsBigDecimal());
        data.add("valid_time", round.get("valid_time"));
        data.add("valid_num", round.get("valid_num"));
        data.add("rules", round.get("rules"));
        JsonArray logs = call.data.table("virtual_robs_log");
        JsonArray latest = new JsonArray();
        for (int i = logs.size() - 1; i >= 0 && latest.size() < 10; i--) {
            JsonObject l = logs.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("name", l.get("name"));
            row.add("amount", l.get("amount"));
            latest.add(row);
        }
        data.add("log_list", latest);
        return Call.ok(data);
    }

    /**
     * One rob of the day: the next of the round's prizes (by the robs so far), at most what the pool
     * has left; it goes to the seller's private money, usable at once (the rob page shows it on closing the result).
     */
    private static JsonObject rob(Call call) {
        JsonArray rounds = call.data.table("virtual_robs");
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        if (rounds.size() == 0 || seller == null) {
            return Call.fail("暂无抢私房钱活动");
        }
        synchronized (call.data) {
            JsonObject round = rounds.get(0).getAsJsonObject();
            long now = System.currentTimeMillis();
            int state = robState(call, round, now);
            if (state != 0) {
                return Call.fail(state == 1 ? "今天已经抢过了，明天再来吧" : state == 5 ? "活动还未开始" : state == 6 ? "活动已结束" : "私房钱已被抢完");
            }
            JsonArray logs = call.data.table("virtual_robs_log");
            JsonArray prizes = round.getAsJsonArray("prizes");
            BigDecimal amount = prizes.get(logs.size() % prizes.size()).getAsBigDecimal().min(round.get("balance").getAsBigDecimal());
            round.addProperty("balance", round.get("balance").getAsBigDecimal().subtract(amount));
            JsonObject log = new JsonObject();
            log.addProperty("seller_id", call.str("seller_id"));
            log.addProperty("name", seller.get("seller_name").getAsString());
            log.addProperty("day", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now)));
            log.addProperty("amount", amount.toPlainString());
            logs.add(log);
            if (amount.signum() > 0) {
                JsonObject r = new JsonObject();
                r.addProperty("user_id", call.str("seller_id"));
                r.addProperty("state", "usable");
                r.addProperty("amount", amount.toPlainString());
                r.addProperty("type", "1");
                r.addProperty("type_txt", "抢私房钱");
                r.addProperty("note", "抢私房钱");
                r.addProperty("month", new SimpleDateFormat("M", Locale.CHINA).format(new Date(now)));
                r.addProperty("create_date", "/Date(" + now + ")/");
                call.data.table("virtual_records").add(r);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isGet", amount.signum() > 0 ? "true" : "false");
            data.addProperty("result", amount.toPlainString());
            return Call.ok(data);
        }
    }

    /**
     * The seller's private money (私房钱), one figure from virtual_records for its page, the rob page, his wallet, the
     * profile's all_virtual_amount (我的 and the buy screens, which take 由票 goods with it) and the order forms: his
     * usable records less the used ones (what his orders drew, spendVirtual).
     */
    static double usableVirtual(backend.BackendData data, String seller) {
        double money = 0;
        for (com.google.gson.JsonElement e : data.findAll("virtual_records", "user_id", seller)) {
            String state = e.getAsJsonObject().get("state").getAsString();
            money += ("usable".equals(state) ? 1 : "used".equals(state) ? -1 : 0) * CheckoutActions.num(e.getAsJsonObject(), "amount");
        }
        return CheckoutActions.money(money);
    }

    /** An order (its pay order id) draws private money: a used record (购物抵扣) of the amount. */
    static void spendVirtual(backend.BackendData data, String seller, double amount, String payOrderId) {
        if (amount > 0) {
            JsonObject r = virtualRecord("used", CheckoutActions.money(amount) + "", "购物抵扣", new SimpleDateFormat("M", Locale.CHINA).format(new Date()),
                    String.valueOf(System.currentTimeMillis()));
            r.addProperty("user_id", seller);
            r.addProperty("pay_orderid", payOrderId);
            data.table("virtual_records").add(r);
        }
    }

    /** A cancelled order gives back the private money it drew (its used record goes). */
    static void returnVirtual(backend.BackendData data, String seller, String payOrderId) {
        for (com.google.gson.JsonElement e : data.findAll("virtual_records", "pay_orderid", payOrderId)) {
            if (seller.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                data.table("virtual_records").remove(e);
            }
        }
    }

    static JsonObject income(Call call) {
        JsonObject data = new JsonObject();
        for (String kind : new String[]{"Income", "Commission"}) {
            BigDecimal all = BigDecimal.ZERO;
            for (String state : new String[]{"frozen", "usable", "used"}) {
                BigDecimal sum = BigDecimal.ZERO;
                // the subsidies and the unsettled income are the rows that 补贴's and 营收's lists give (income_details)
                String detailState = state.equals("frozen") ? "0" : state.equals("usable") ? "1" : "2";
                if (kind.equals("Commission") || detailState.equals("0")) {
                    sum = new BigDecimal(CashierActions.money(WalletDetailActions.sum(call, call.str("seller_id"), kind.equals("Commission") ? "subsidy" : "earning", detailState)));
                } else {
                    for (com.google.gson.JsonElement e : call.data.findAll("income_records", "seller_id", call.str("seller_id"))) {
                        JsonObject r = e.getAsJsonObject();
                        if (r.get("kind").getAsString().equals(kind) && r.get("state").getAsString().equals(state)) {
                            sum = sum.add(r.get("amount").getAsBigDecimal());
                        }
                    }
                }
                data.addProperty(state + kind, sum.toPlainString());
                all = all.add(sum);
            }
            data.addProperty("cumulative" + kind, all.toPlainString());
        }
        return Call.ok(data);
    }

    private static JsonObject commission(Call call) {
        JsonObject plan = call.data.find("commission_plans", "seller_id", call.str("seller_id"));
        if (plan == null) {
            return Call.fail("未找到该用户");
        }
        int shops = plan.get("shops_count").getAsInt();
        int maxShops = plan.get("max_invitation").getAsInt();
        BigDecimal perShop = plan.get("per_shop").getAsBigDecimal();
        BigDecimal sales = plan.get("sales").getAsBigDecimal();
        BigDecimal maxSales = plan.get("max_sales").getAsBigDecimal();
        BigDecimal rate = plan.get("sales_rate").getAsBigDecimal();
        BigDecimal pInvitation = perShop.multiply(new BigDecimal(Math.min(shops, maxShops)));
        BigDecimal pSales = sales.min(maxSales).multiply(rate).setScale(2, RoundingMode.HALF_UP);
        JsonObject data = new JsonObject();
        data.addProperty("shops_count", shops);
        data.addProperty("max_invitation", maxShops);
        data.addProperty("sales", sales);
        data.addProperty("max_sales", maxSales);
        data.addProperty("p_invitation", pInvitation);
        data.addProperty("p_sales", pSales);
        data.addProperty("fixed_income", pInvitation.add(pSales));
        data.addProperty("f_invitation", shops + " × " + perShop.toPlainString() + "元");
        data.addProperty("f_sales", sales.toPlainString() + " × " + rate.multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString() + "%");
        data.addProperty("inv_text", "邀请店铺（上限" + maxShops + "家）");
        data.addProperty("sale_text", "店铺销售额（上限" + maxSales.toPlainString() + "元）");
        return Call.reply(Call.OK, "", data);
    }

    /**
     * A bound ticket of the seller put up for trade to buyerId (the seller with buyer_mobile) at
     * payamount: the fee is charge_rate percent of it, at least min_charge, and orderamount what is
     * left; both must be what the screen showed. A new order (待交易) is kept, a row for each party (the seller's,
     * is_sell 1, and the buyer's, is_sell 2, under one trade_no), and the ticket is frozen (state 2, 未收款).
     */
    private static JsonObject sellGoldStamp(Call call) {
        synchronized (call.data) {
            JsonObject stamp = call.data.find("gold_stamps", "goldSpId", call.str("goldStampId"));
            if (stamp == null || !stamp.get("seller_id").getAsString().equals(call.str("seller_id"))
                    || stamp.get("type").getAsInt() != 0 || stamp.get("state").getAsInt() != 1) {
                return Call.fail("该金券不能交易");
            }
            JsonObject buyer = call.data.find("sellers", "id", call.str("buyerId"));
            if (buyer == null || !buyer.get("mobile").getAsString().equals(call.str("buyer_mobile"))) {
                return Call.fail("买家信息有误");
            }
            JsonObject rules = call.data.table("goldstamp_payinfo").get(0).getAsJsonObject();
            BigDecimal pay;
            BigDecimal charge;
            try {
                pay = new BigDecimal(call.str("payamount"));
                charge = pay.multiply(rules.get("charge_rate").getAsBigDecimal()).divide(new BigDecimal(100))
                        .max(rules.get("min_charge").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
                if (pay.signum() <= 0 || charge.compareTo(new BigDecimal(call.str("charge"))) != 0
                        || pay.subtract(charge).compareTo(new BigDecimal(call.str("orderamount"))) != 0) {
                    return Call.fail("交易金额有误，请重新输入");
                }
            } catch (NumberFormatException e) {
                return Call.fail("请输入交易金额");
            }
            long orderId = 9000;
            for (com.google.gson.JsonElement e : call.data.table("gold_stamp_orders")) {
                orderId = Math.max(orderId, e.getAsJsonObject().get("orderId").getAsLong());
            }
            JsonObject order = goldStampOrder(orderId + 1, stamp.get("goldSpId").getAsLong(), 0, "待交易", 1, pay.toPlainString());
            order.addProperty("seller_id", call.str("seller_id"));
            order.add("goldstamp_amount", stamp.get("totalamount"));
            order.addProperty("charge", charge);
            order.addProperty("real_amount", pay.subtract(charge));
            order.addProperty("createtime", "/Date(" + System.currentTimeMillis() + ")/");
            order.add("trade_nickname", buyer.get("seller_name"));
            order.add("mobile", buyer.get("mobile"));
            order.add("tradeId", buyer.get("id"));
            call.data.table("gold_stamp_orders").add(order);
            call.data.table("gold_stamp_orders").add(buyersRow(call.data, order, orderId + 2));
            stamp.addProperty("type", 1);
            stamp.addProperty("state", 2);
            stamp.addProperty("btn_txt", "冻结中");
            return Call.ok(null);
        }
    }

    /** The buyer's row (is_sell 2) of the pending trade of this ticket offered to him; null when there is none. */
    private static JsonObject offer(backend.BackendData data, String buyer, String goldSpId) {
        for (com.google.gson.JsonElement e : data.findAll("gold_stamp_orders", "goldSpId", goldSpId)) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("state").getAsInt() == 0 && order.get("is_sell").getAsInt() == 2 && order.get("seller_id").getAsString().equals(buyer)) {
                return order;
            }
        }
        return null;
    }

    /** The buyer's row of the trade that the seller's row offers him: is_sell 2, the seller the other party, one trade_no; he pays pay_amount. */
    private static JsonObject buyersRow(backend.BackendData data, JsonObject sellers, long orderId) {
        JsonObject seller = data.find("sellers", "id", sellers.get("seller_id").getAsString());
        JsonObject o = sellers.deepCopy();
        o.addProperty("orderId", orderId);
        o.addProperty("is_sell", 2);
        o.addProperty("seller_id", sellers.get("tradeId").getAsString());
        o.addProperty("charge", BigDecimal.ZERO); // the fee is the seller's: the buyer pays the trade's amount
        o.add("real_amount", sellers.get("pay_amount"));
        o.add("trade_nickname", seller.get("seller_name"));
        o.add("mobile", seller.get("mobile"));
        o.add("tradeId", seller.get("id"));
        return o;
    }

    /**
     * A gold ticket trade paid (its trade_no, the pay data's out_trade_no; CheckoutActions.markPaid): each party's row
     * reads it done (state 1, 已卖出 or 已买入) and paid by the channel of its pay data, the ticket is the buyer's, bound,
     * its value moves from the seller's gold_amount to the buyer's, and the seller's 实收 (his row's real_amount) is
     * usable income of his (income_records). False when it is not pending.
     */
    static boolean goldStampTradePaid(backend.BackendData data, String tradeNo) {
        JsonArray rows = data.findAll("gold_stamp_orders", "trade_no", tradeNo);
        if (rows.size() == 0 || rows.get(0).getAsJsonObject().get("state").getAsInt() != 0) {
            return false;
        }
        int channel = 0;
        for (com.google.gson.JsonElement e : rows) {
            channel = e.getAsJsonObject().has("pay_channel") ? e.getAsJsonObject().get("pay_channel").getAsInt() : channel;
        }
        String seller = "";
        String buyer = "";
        BigDecimal received = BigDecimal.ZERO;
        for (com.google.gson.JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            boolean sold = o.get("is_sell").getAsInt() == 1;
            o.addProperty("state", 1);
            o.addProperty("state_desc", sold ? "已卖出" : "已买入");
            paidBy(data, o, channel);
            if (sold) {
                seller = o.get("seller_id").getAsString();
                buyer = o.get("tradeId").getAsString();
                received = o.get("real_amount").getAsBigDecimal();
            }
        }
        JsonObject stamp = data.find("gold_stamps", "goldSpId", rows.get(0).getAsJsonObject().get("goldSpId").getAsString());
        BigDecimal value = stamp.get("totalamount").getAsBigDecimal();
        openWallet(data, buyer, true);
        JsonObject from = data.find("wallet_accounts", "seller_id", seller);
        JsonObject to = data.find("wallet_accounts", "seller_id", buyer);
        from.addProperty("gold_amount", from.get("gold_amount").getAsBigDecimal().subtract(value));
        to.addProperty("gold_amount", to.get("gold_amount").getAsBigDecimal().add(value));
        data.table("income_records").add(incomeRecord(seller, "Income", "usable", received.toPlainString()));
        stamp.addProperty("seller_id", buyer);
        stamp.addProperty("type", 0);
        stamp.addProperty("state", 1);
        stamp.addProperty("btn_txt", "交易");
        return true;
    }

    private static JsonObject goldStamps(Call call) {
        // type 3 is the order form's pick (PickGoldTicketActivity): the bound tickets, which pay
        String type = "3".equals(call.str("goldStamp_type")) ? "0" : call.str("goldStamp_type");
        long after = Long.parseLong(call.str("goldStampId").isEmpty() ? "0" : call.str("goldStampId"));
        int[] counts = new int[3];
        JsonArray page = new JsonArray();
        for (com.google.gson.JsonElement e : call.data.table("gold_stamps")) {
            JsonObject stamp = e.getAsJsonObject();
            if (!stamp.get("seller_id").getAsString().equals(call.str("seller_id"))) {
                if (offer(call.data, call.str("seller_id"), stamp.get("goldSpId").getAsString()) == null) {
                    continue;
                }
                stamp = stamp.deepCopy(); // offered to him: frozen, and his to pay (state 1)
                stamp.addProperty("state", 1);
                stamp.addProperty("btn_txt", "去支付");
            }
            counts[stamp.get("type").getAsInt()]++;
            if (stamp.get("type").getAsString().equals(type) && stamp.get("goldSpId").getAsLong() > after && page.size() < 10) {
                page.add(stamp);
            }
        }
        JsonObject numbers = new JsonObject();
        numbers.addProperty("BindGoldStamps", counts[0]);
        numbers.addProperty("FrozenGoldStamps", counts[1]);
        numbers.addProperty("InvaildGoldStamps", counts[2]);
        JsonObject data = new JsonObject();
        data.addProperty("illus", "金券可用于交易，冻结中的金券在交易完成后解冻");
        data.add("goldStampTypeNum", numbers);
        data.add("goldstamps", page);
        return Call.ok(data);
    }

    /** type 0 all, 1 完成 (state 1), 2 待付款 (state 0), 3 关闭 (state 3); newest first after last_orderId. */
    private static JsonObject goldStampOrders(Call call) {
        int type = call.integer("type", 0);
        long before = Long.parseLong(call.str("last_orderId").isEmpty() ? "0" : call.str("last_orderId"));
        JsonArray mine = call.data.findAll("gold_stamp_orders", "seller_id", call.str("seller_id"));
        JsonArray page = new JsonArray();
        for (int i = mine.size() - 1; i >= 0 && page.size() < 10; i--) {
            JsonObject o = mine.get(i).getAsJsonObject();
            int state = o.get("state").getAsInt();
            boolean inTab = type == 0 || state == new int[]{-1, 1, 0, 3}[type];
            if (inTab && (before == 0 || o.get("orderId").getAsLong() < before)) {
                page.add(o);
            }
        }
        return Call.ok(page);
    }

    private static JsonObject coupons(Call call) {
        long after = Long.parseLong(call.str("cid").isEmpty() ? "0" : call.str("cid"));
        JsonArray page = new JsonArray();
        for (com.google.gson.JsonElement e : call.data.findAll("my_coupons", "user_id", call.str("user_id"))) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("is_use").getAsString().equals(call.str("is_use")) && c.get("Id").getAsLong() > after && page.size() < 10) {
                page.add(c);
            }
        }
        return Call.ok(page);
    }

    /** How many of the seller's coupons get_coupons lists under is_use (0 usable, 2 expired, 1 used). */
    static int couponCount(Call call, String seller, String isUse) {
        int n = 0;
        for (com.google.gson.JsonElement e : call.data.findAll("my_coupons", "user_id", seller)) {
            n += e.getAsJsonObject().get("is_use").getAsString().equals(isUse) ? 1 : 0;
        }
        return n;
    }

    /** The start-up advert's coupons (advert_coupons) go to the seller once, each a usable coupon of his. */
    private static JsonObject advertCoupons(Call call) {
        String seller = call.str("seller_id");
        if (call.data.find("sellers", "id", seller) == null) {
            return Call.fail("用户不存在");
        }
        synchronized (call.data) {
            JsonArray given = new JsonArray();
            for (com.google.gson.JsonElement e : call.data.table("advert_coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!hasCoupon(call, seller, c.get("promo_code").getAsString())) {
                    given.add(giveCoupon(call, seller, c.get("title").getAsString(), c.get("amount").getAsString(),
                            c.get("meet_amount").getAsString(), c.get("promo_code").getAsString()));
                }
            }
            return given.size() == 0 ? Call.fail("您已领取过该优惠券") : Call.ok("优惠券已放入您的账户", String.valueOf(given.size()));
        }
    }

    private static boolean hasCoupon(Call call, String seller, String promoCode) {
        for (com.google.gson.JsonElement e : call.data.findAll("my_coupons", "user_id", seller)) {
            if (e.getAsJsonObject().get("promo_code").getAsString().equals(promoCode)) {
                return true;
            }
        }
        return false;
    }

    /** A new usable coupon of the seller (my_coupons), valid for 30 days from now. */
    static JsonObject giveCoupon(Call call, String seller, String title, String amount, String meetAmount, String promoCode) {
        long now = System.currentTimeMillis();
        JsonObject c = coupon(CheckoutActions.nextId(call.data, "my_coupons", "Id", 300), seller, title, amount, meetAmount, promoCode,
                now, now + 30L * 24 * 3600 * 1000);
        call.data.table("my_coupons").add(c);
        return c;
    }

    /** A usable coupon row of my_coupons, valid from begin to end (ms). */
    private static JsonObject coupon(long id, String seller, String title, String amount, String meetAmount, String promoCode, long begin, long end) {
        JsonObject c = new JsonObject();
        c.addProperty("Id", String.valueOf(id));
        c.addProperty("user_id", seller);
        c.addProperty("user_type", "0");
        c.addProperty("is_use", "0");
        c.addProperty("title", title);
        c.addProperty("coupon_amount", amount);
        c.addProperty("amount", amount);
        c.addProperty("meet_amount", meetAmount);
        c.addProperty("promo_code", promoCode);
        c.addProperty("scope", 0);
        c.addProperty("scope_value", "");
        c.addProperty("goods_scope", "全部商品");
        c.addProperty("begin_date", CheckoutActions.netDate(begin));
        c.addProperty("end_date", CheckoutActions.netDate(end));
        return c;
    }

    /** A coupon code (coupon_codes) turned into a usable coupon of the seller's. */
    private static JsonObject redeemCouponCode(Call call) {
        synchronized (call.data) {
            JsonObject code = call.data.find("coupon_codes", "code", call.str("coupons_code").trim());
            if (code == null || call.data.find("sellers", "id", call.str("seller_id")) == null) {
                return Call.fail("兑换码无效");
            }
            if (!code.get("used_by").getAsString().isEmpty()) {
                return Call.fail("兑换码已被使用");
            }
            long now = System.currentTimeMillis();
            JsonObject c = coupon(CheckoutActions.nextId(call.data, "my_coupons", "Id", 300), call.str("seller_id"), code.get("title").getAsString(),
                    code.get("amount").getAsString(), code.get("meet_amount").getAsString(), code.get("code").getAsString(),
                    now, now + code.get("days").getAsLong() * 24 * 3600 * 1000);
            call.data.table("my_coupons").add(c);
            code.addProperty("used_by", call.str("seller_id"));
            return Call.reply(Call.OK, "兑换成功，" + c.get("title").getAsString() + "优惠券已放入我的优惠券", null);
        }
    }

    private static JsonObject redPackets(Call call) {
        int[] byState = new int[3];
        BigDecimal opened = BigDecimal.ZERO;
        for (com.google.gson.JsonElement e : call.data.findAll("red_packets", "user_id", call.str("user_id"))) {
            JsonObject packet = e.getAsJsonObject();
            int state = packet.get("state").getAsInt();
            byState[state]++;
            if (state == 1) {
                opened = opened.add(packet.get("amount").getAsBigDecimal());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("no_open", String.valueOf(byState[0]));
        data.addProperty("open_num", String.valueOf(byState[1]));
        data.addProperty("overdue_num", String.valueOf(byState[2]));
        data.addProperty("sum_amount", opened);
        return Call.ok(data);
    }

    private static JsonObject redWater(Call call) {
        JsonArray page = new JsonArray();
        for (com.google.gson.JsonElement e : call.data.findAll("red_packets", "user_id", call.str("user_id"))) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("state").getAsInt() == 1 && p.get("Id").getAsLong() > call.integer("id", 0) && page.size() < 10) {
                String opened = p.get("open_date").getAsString();
                JsonObject row = new JsonObject();
                row.add("Id", p.get("Id"));
                row.add("red_id", p.get("Id"));
                row.add("amount", p.get("amount"));
                row.addProperty("month", new SimpleDateFormat("M", Locale.CHINA).format(new Date(Long.parseLong(opened.replaceAll("\\D", "")))));
                row.add("txt", p.get("name"));
                row.addProperty("orderno", "0");
                row.addProperty("create_date", opened);
                page.add(row);
            }
        }
        return Call.ok(page);
    }

    static JsonObject withdraw(Call call) {
        synchronized (call.data) {
            JsonObject wallet = call.data.find("wallets", "userId", call.str("seller_id"));
            if (wallet == null) {
                return Call.fail("未找到该用户");
            }
            BigDecimal can = overview(call, call.str("seller_id")).get("can_total_amount").getAsBigDecimal();
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.str("amount").trim()).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                return Call.fail("请输入提现金额");
            }
            if (amount.signum() <= 0) {
                return Call.fail("请输入提现金额");
            }
            BigDecimal least = wallet.get("giving_amount").getAsBigDecimal();
            BigDecimal most = wallet.get("limit_amount").getAsBigDecimal();
            if (amount.compareTo(least) < 0) {
                return Call.fail("单次提现不能少于" + least.toPlainString() + "元");
            }
            if (amount.compareTo(most) > 0) {
                return Call.fail("单次提现不能超过" + most.toPlainString() + "元");
            }
            if (amount.compareTo(can) > 0) {
                return Call.fail("可提现余额不足");
            }
            wallet.addProperty("frozen_amount_third", wallet.get("frozen_amount_third").getAsBigDecimal().add(amount));
            JsonArray records = call.data.table("cash_records");
            JsonObject record = new JsonObject();
            record.addProperty("Id", records.size() + 1);
            record.addProperty("userID", wallet.get("userId").getAsLong());
            record.addProperty("usertype", "DEALER");
            record.addProperty("state", 1);
            record.addProperty("statetxt", "待审核");
            record.addProperty("datetype", 2);
            record.addProperty("amount", amount);
            record.addProperty("typdid", String.format(Locale.ROOT, "TX%06d", records.size() + 1));
            record.addProperty("mark_im", call.str("mobile"));
            record.addProperty("typdidname", "提现");
            record.addProperty("account_no", call.str("accountno"));
            record.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            records.add(record);
            return Call.ok(null);
        }
    }

    private static JsonObject line(String name, BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("Name", name);
        o.addProperty("Amount", amount);
        return o;
    }

    static void seed(BackendServer server) {
        JsonArray wallets = server.data().table("wallets");
        if (wallets.size() == 0) {
            wallets.add(wallet(1001, "50.00"));
            JsonObject noFollow = wallet(1009, "0");
            noFollow.addProperty("is_attention", 0);
            wallets.add(noFollow);
            JsonObject noMobile = wallet(1005, "0");
            noMobile.addProperty("is_attention", 0);
            wallets.add(noMobile);
        }
        server.data().table("cash_records");
        JsonArray payout = server.data().table("payout_accounts");
        if (payout.size() == 0) {
            payout.add(payoutAccount(801, 3, "王店长"));
            payout.add(payoutAccount(802, 2, "王*长"));
            JsonObject wechat = payoutAccount(803, 3, "吴顾问");
            wechat.addProperty("user_id", 1009);
            payout.add(wechat);
            JsonObject wechatOnly = payoutAccount(804, 3, "微信用户");
            wechatOnly.addProperty("user_id", 1005);
            payout.add(wechatOnly);
        }
        if (server.data().table("realnames").size() == 0) {
            JsonObject realname = new JsonObject();
            realname.addProperty("seller_id", "1009");
            realname.addProperty("alipay_user_id", "2088000000001009");
            server.data().table("realnames").add(realname);
            JsonObject noMobile = new JsonObject();
            noMobile.addProperty("seller_id", "1005");
            noMobile.addProperty("alipay_user_id", "2088000000001005");
            server.data().table("realnames").add(noMobile);
        }
        JsonArray banks = server.data().table("banks");
        if (banks.size() == 0) {
            String[][] rows = {{"1", "中国工商银行"}, {"2", "中国建设银行"}, {"3", "招商银行"}};
            for (String[] row : rows) {
                JsonObject bank = new JsonObject();
                bank.addProperty("value", row[0]);
                bank.addProperty("name", row[1]);
                banks.add(bank);
            }
        }
        JsonArray ways = server.data().table("realname_ways");
        if (ways.size() == 0) {
            String[][] rows = {{"1", "支付宝认证"}, {"2", "身份证认证"}};
            for (String[] row : rows) {
                JsonObject way = new JsonObject();
                way.addProperty("Attest_code", Integer.parseInt(row[0]));
                way.addProperty("Attest_str", row[1]);
                way.addProperty("attest_status", 1);
                way.addProperty("cutover_status", 1);
                ways.add(way);
            }
        }
        JsonArray alipayAuths = server.data().table("alipay_auths");
        if (alipayAuths.size() == 0) {
            JsonObject auth = new JsonObject();
            auth.addProperty("auth_code", "ALIPAY-AUTH-1001");
            auth.addProperty("alipay_user_id", "2088000000001001");
            auth.addProperty("nick_name", "王店长");
            auth.addProperty("avatar", "");
            auth.addProperty("certified", 1);
            alipayAuths.add(auth);
            JsonObject uncertified = auth.deepCopy();
            uncertified.addProperty("auth_code", "ALIPAY-AUTH-1007");
            uncertified.addProperty("alipay_user_id", "2088000000001007");
            uncertified.addProperty("nick_name", "钱店长");
            uncertified.addProperty("certified", 0);
            alipayAuths.add(uncertified);
            JsonObject wechatUser = auth.deepCopy(); // 微信用户 (1005), whose real name started with it
            wechatUser.addProperty("auth_code", "ALIPAY-AUTH-1005");
            wechatUser.addProperty("alipay_user_id", "2088000000001005");
            wechatUser.addProperty("nick_name", "微信用户");
            alipayAuths.add(wechatUser);
        }
        JsonArray walletAccounts = server.data().table("wallet_accounts");
        if (walletAccounts.size() == 0) {
            JsonObject a = new JsonObject();
            a.addProperty("seller_id", "1001");
            a.addProperty("revenue_amount", new BigDecimal("120.50"));
            a.addProperty("giving_amount", new BigDecimal("10"));
            a.addProperty("gold_amount", new BigDecimal("200"));
            a.addProperty("no_ettlement", new BigDecimal("45.80"));
            a.addProperty("used_balance", new BigDecimal("88"));
            walletAccounts.add(a);
            // seller 1011 (type 0): 80.00 usable, 3 gold tickets of 100
            JsonObject b = new JsonObject();
            b.addProperty("seller_id", "1011");
            b.addProperty("revenue_amount", new BigDecimal("60"));
            b.addProperty("giving_amount", new BigDecimal("0"));
            b.addProperty("gold_amount", new BigDecimal("300"));
            b.addProperty("no_ettlement", new BigDecimal("15"));
            b.addProperty("used_balance", new BigDecimal("0"));
            walletAccounts.add(b);
            JsonObject c = open("1007"); // seller 1007: 86.00 of revenue, 1 gold ticket of 100
            c.addProperty("revenue_amount", new BigDecimal("86"));
            c.addProperty("gold_amount", new BigDecimal("100"));
            walletAccounts.add(c);
        }
        JsonArray packets = server.data().table("red_packets");
        if (packets.size() == 0) {
            packets.add(redPacket("1001", 0, "5"));
            packets.add(redPacket("1001", 1, "8.88"));
            packets.add(redPacket("1001", 1, "1.12"));
            packets.add(redPacket("1001", 2, "3"));
            for (int i = 0; i < packets.size(); i++) {
                packets.get(i).getAsJsonObject().addProperty("Id", 701 + i);
            }
        }
        JsonArray virtual = server.data().table("virtual_records");
        if (virtual.size() == 0) {
            virtual.add(virtualRecord("usable", "62", "活动奖励", "11", "1793577600000")); // 12 of it spent (购物抵扣): 66.60 usable
            virtual.add(virtualRecord("usable", "16.60", "分享奖励", "12", "1796169600000"));
            virtual.add(virtualRecord("frozen", "20", "订单奖励", "12", "1796256000000"));
            virtual.add(virtualRecord("used", "12", "购物抵扣", "12", "1796342400000"));
        }
        JsonArray robs = server.data().table("virtual_robs");
        if (robs.size() == 0) {
            JsonObject round = new JsonObject();
            round.addProperty("begin_date", 1796083200000L);
            round.addProperty("end_date", 1893456000000L);
            round.addProperty("valid_time", 3);
            round.addProperty("valid_num", 3);
            round.addProperty("balance", new BigDecimal("500"));
            JsonArray prizes = new JsonArray();
            for (String prize : new String[]{"8.88", "0", "5.20", "1.66"}) {
                prizes.add(new BigDecimal(prize));
            }
            round.add("prizes", prizes);
            round.addProperty("rules", "每天可抢一次，抢到的私房钱可用于购物抵扣");
            robs.add(round);
        }
        JsonArray incomes = server.data().table("income_records");
        if (incomes.size() == 0) {
            incomes.add(incomeRecord("1001", "Income", "usable", "150.40"));
            incomes.add(incomeRecord("1001", "Income", "used", "60"));
        }
        JsonArray plans = server.data().table("commission_plans");
        if (plans.size() == 0) {
            JsonObject plan = new JsonObject();
            plan.addProperty("seller_id", "1001");
            plan.addProperty("shops_count", 3);
            plan.addProperty("max_invitation", 10);
            plan.addProperty("per_shop", new BigDecimal("20"));
            plan.addProperty("sales", new BigDecimal("12000"));
            plan.addProperty("max_sales", new BigDecimal("10000"));
            plan.addProperty("sales_rate", new BigDecimal("0.05"));
            plans.add(plan);
        }
        JsonArray stamps = server.data().table("gold_stamps");
        if (stamps.size() == 0) {
            for (int i = 1; i <= 14; i++) {
                int type = i <= 12 ? 0 : i - 12;
                JsonObject stamp = new JsonObject();
                stamp.addProperty("seller_id", "1001");
                stamp.addProperty("goldSpId", 5000 + i);
                stamp.addProperty("type", type);
                stamp.addProperty("state", new int[]{1, 2, 0}[type]); // a frozen one is up for trade, not yet paid (未收款)
                stamp.addProperty("btn_txt", new String[]{"交易", "冻结中", "已失效"}[type]);
                stamp.addProperty("amount", 100);
                stamp.addProperty("totalamount", 100);
                stamp.addProperty("beginDt", "/Date(1796083200000)/");
                stamp.addProperty("endDt", "/Date(1827619200000)/");
                stamps.add(stamp);
            }
            for (int i = 1; i <= 3; i++) { // seller 1011's bound tickets
                JsonObject stamp = stamps.get(0).getAsJsonObject().deepCopy();
                stamp.addProperty("seller_id", "1011");
                stamp.addProperty("goldSpId", 5100 + i);
                stamps.add(stamp);
            }
            JsonObject bound = stamps.get(0).getAsJsonObject().deepCopy(); // 钱店长's bound ticket, for his order forms
            bound.addProperty("seller_id", "1007");
            bound.addProperty("goldSpId", 5201);
            stamps.add(bound);
        }
        JsonArray payInfo = server.data().table("goldstamp_payinfo");
        if (payInfo.size() == 0) {
            JsonObject rules = new JsonObject();
            rules.addProperty("handle_charge", 1);
            rules.addProperty("charge_rate", new BigDecimal("0.6"));
            rules.addProperty("min_charge", new BigDecimal("1"));
            rules.addProperty("explain", "服务费按交易金额的0.6%收取，最低1元");
            payInfo.add(rules);
        }
        JsonArray orders = server.data().table("gold_stamp_orders");
        if (orders.size() == 0) {
            orders.add(goldStampOrder(9001, 5001, 3, "已取消", 2, "95"));
            JsonObject offered = goldStampOrder(9002, 5013, 0, "待交易", 1, "96"); // to 郑分销, who has its buyer's row
            offered.addProperty("trade_nickname", "郑分销");
            offered.addProperty("mobile", "13900000011");
            offered.addProperty("tradeId", 1011);
            orders.add(offered);
            JsonObject done = goldStampOrder(9003, 5003, 1, "交易中", 1, "97");
            paidBy(server.data(), done, 7);
            orders.add(done);
            orders.add(buyersRow(server.data(), offered, 9004));
        }
        JsonArray coupons = server.data().table("my_coupons");
        if (coupons.size() == 0) {
            String[] isUse = {"0", "0", "1", "2"};
            for (int i = 0; i < isUse.length; i++) {
                JsonObject c = coupon(301 + i, "1001", "满100减" + (10 + i * 5), String.valueOf(10 + i * 5), "100", "YH" + (301 + i),
                        1796083200000L, 1814284800000L);
                c.addProperty("is_use", isUse[i]);
                coupons.add(c);
            }
            coupons.add(coupon(701, "1001", "满99减10", "10", "99", "YH701", 1767268800000L, 1830254400000L));
            coupons.add(coupon(702, "1001", "满30减5", "5", "30", "YH702", 1767268800000L, 1830254400000L));
            coupons.add(coupon(703, "1007", "满30减5", "5", "30", "YH703", 1767268800000L, 1830254400000L)); // 钱店长's, a 流量 package's
        }
        for (com.google.gson.JsonElement e : server.data().table("sellers")) {
            openWallet(server.data(), e.getAsJsonObject().get("id").getAsString(), true);
        }
    }

    /** The wallet_accounts row of a seller with nothing in it yet. */
    private static JsonObject open(String sellerId) {
        JsonObject a = new JsonObject();
        a.addProperty("seller_id", sellerId);
        for (String name : new String[]{"revenue_amount", "giving_amount", "gold_amount", "no_ettlement", "used_balance"}) {
            a.addProperty(name, BigDecimal.ZERO);
        }
        return a;
    }

    /**
     * What a seller's wallet needs, where he has none: his wallets row (limits 10 to 500 a
     * withdrawal; whether he follows the WeChat public account), his wallet_accounts row, empty, and
     * his payout company (matching_accounts).
     */
    static void openWallet(backend.BackendData data, String sellerId, boolean follows) {
        synchronized (data) {
            if (data.find("wallets", "userId", sellerId) == null) {
                JsonObject w = wallet(Long.parseLong(sellerId), "0");
                w.addProperty("is_attention", follows ? 1 : 0);
                data.table("wallets").add(w);
            }
            if (data.find("wallet_accounts", "seller_id", sellerId) == null) {
                data.table("wallet_accounts").add(open(sellerId));
            }
            if (data.find("matching_accounts", "seller_id", sellerId) == null) {
                data.table("matching_accounts").add(account(sellerId, sellerId, "3", "一号人力资源公司"));
            }
        }
    }

    /** A row of my_coupons. */
    private static JsonObject virtualRecord(String state, String amount, String text, String month, String millis) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", "1001");
        r.addProperty("state", state);
        r.addProperty("amount", amount);
        r.addProperty("type", "used".equals(state) ? "2" : "1");
        r.addProperty("type_txt", text);
        r.addProperty("note", text);
        r.addProperty("month", month);
        r.addProperty("create_date", "/Date(" + millis + ")/");
        return r;
    }

    private static JsonObject payoutAccount(long id, int type, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("Id", id);
        a.addProperty("user_id", 1001);
        a.addProperty("Type", type);
        a.addProperty("name", name);
        a.addProperty("bind_time", "/Date(1796083200000)/");
        a.addProperty("bankid", "");
        return a;
    }

    private static JsonObject goldStampOrder(long orderId, long goldSpId, int state, String desc, int isSell, String pay) {
        JsonObject o = new JsonObject();
        o.addProperty("seller_id", "1001");
        o.addProperty("orderId", orderId);
        o.addProperty("goldSpId", goldSpId);
        o.addProperty("goldstamp_amount", 100);
        BigDecimal charge = new BigDecimal(pay).multiply(new BigDecimal("0.006")).max(BigDecimal.ONE).setScale(2, RoundingMode.HALF_UP); // goldstamp_payinfo's rules
        o.addProperty("pay_amount", new BigDecimal(pay));
        o.addProperty("charge", charge);
        o.addProperty("real_amount", new BigDecimal(pay).subtract(charge));
        o.addProperty("state", state);
        o.addProperty("state_desc", desc);
        o.addProperty("is_sell", isSell);
        o.addProperty("createtime", "/Date(" + (1796083200000L + orderId * 60000L) + ")/");
        o.addProperty("trade_no", "GS" + orderId);
        o.addProperty("goodname", "金券交易");
        o.addProperty("trade_nickname", "李会员");
        o.addProperty("mobile", "13800000002");
        o.addProperty("tradeId", 1002);
        o.addProperty("pay_type", 0); // not paid yet (paidBy)
        o.addProperty("pay_type_name", "");
        return o;
    }

    /** A trade's row paid by the channel payment_id: its pay_type and the channel's name (pay_channels). */
    private static void paidBy(backend.BackendData data, JsonObject row, int payment) {
        JsonObject channel = data.find("pay_channels", "payment_id", String.valueOf(payment));
        row.addProperty("pay_type", payment);
        row.addProperty("pay_type_name", channel == null ? "" : channel.get("name").getAsString());
    }

    private static JsonObject incomeRecord(String sellerId, String kind, String state, String amount) {
        JsonObject r = new JsonObject();
        r.addProperty("seller_id", sellerId);
        r.addProperty("kind", kind);
        r.addProperty("state", state);
        r.addProperty("amount", new BigDecimal(amount));
        return r;
    }

    private static JsonObject redPacket(String userId, int state, String amount) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", userId);
        p.addProperty("state", state);
        p.addProperty("amount", new BigDecimal(amount));
        p.addProperty("name", "店铺红包");
        p.addProperty("CompanyName", "一号门店");
        p.addProperty("type", 1);
        p.addProperty("begin_date", "/Date(1796083200000)/");
        p.addProperty("end_date", "/Date(1827619200000)/");
        p.addProperty("open_date", state == 1 ? "/Date(1796169600000)/" : "");
        return p;
    }

    /** A wallets row: what is being withdrawn (frozen) and the limits of one withdrawal, 10 to 500. */
    private static JsonObject wallet(long userId, String frozen) {
        JsonObject w = new JsonObject();
        w.addProperty("userId", userId);
        w.addProperty("usertype", 2);
        w.addProperty("state", 1);
        w.addProperty("frozen_amount_third", new BigDecimal(frozen));
        w.addProperty("giving_amount", new BigDecimal("10"));
        w.addProperty("limit_amount", new BigDecimal("500"));
        w.addProperty("frozen_amount", 0);
        w.addProperty("used_amount", 0);
        w.addProperty("is_attention", 1);
        return w;
    }

    /** A payout company of the seller's (matching_accounts) paying through the channel of this Type (2 Alipay, 3 WeChat). */
    private static JsonObject account(String sellerId, String id, String type, String company) {
        JsonObject a = new JsonObject();
        a.addProperty("seller_id", sellerId);
        a.addProperty("id", id);
        a.addProperty("Type", type);
        a.addProperty("hrcompanyname", company);
        a.addProperty("companyname", company);
        return a;
    }
}
