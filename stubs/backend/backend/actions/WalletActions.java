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
 * Backend stand-in: wallet and withdrawal (part P9).
 * Overview: sellerAction=seller_get_overview {seller_id} (the seller's wallet row: can_total_amount
 * withdrawable, frozen_amount_third pending, giving_amount the least and limit_amount the most one
 * withdrawal may be, ...). Withdrawal: sellerAction=set_seller_withdrawal {seller_id, mobile,
 * amount, type, ...}: refused when the amount is not positive, below giving_amount, above
 * limit_amount or above the withdrawable amount; otherwise the amount moves from withdrawable to
 * pending and a record (state 1 待审核, datetype 2) is kept. Payout companies:
 * ActivityAction=Get_Matching_Detail {seller_id}. Records: sellerAction=get_withdrawal_records
 * {seller_id} (newest first). Balance lines: sellerAction=get_seller_balance {seller_id}. Texts of the withdrawal screen:
 * RealnameAction=get_withdraw_text, get_weixin_public_url {seller_id} (is_attention 1 once the
 * seller follows the public account), get_wechat_checkcode_withdraw.
 * Tables (seeded here when the data file has none): wallets, matching_accounts, cash_records.
 */
public final class WalletActions {

    private WalletActions() {
    }

    public static void register(final BackendServer server) {
        seed(server);
        server.on("sellerAction", "seller_get_overview", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject wallet = call.data.find("wallets", "userId", call.str("seller_id"));
                return wallet == null ? Call.fail("未找到该用户") : Call.ok(wallet);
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
                JsonObject wallet = call.data.find("wallets", "userId", call.str("seller_id"));
                if (wallet == null) {
                    return Call.fail("未找到该用户");
                }
                JsonArray lines = new JsonArray();
                lines.add(line("可提现余额", wallet.get("can_total_amount").getAsBigDecimal()));
                lines.add(line("提现中", wallet.get("frozen_amount_third").getAsBigDecimal()));
                return Call.ok(lines);
            }
        });
        server.on("ActivityAction", "Get_Matching_Detail", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(call.data.findAll("matching_accounts", "seller_id", call.str("seller_id")));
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
        server.on("RealnameAction", "get_wechat_checkcode_withdraw", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return call.data.find("wallets", "userId", call.str("seller_id")) == null
                        ? Call.fail("未找到该用户") : Call.ok(null);
            }
        });
    }

    static JsonObject withdraw(Call call) {
        synchronized (call.data) {
            JsonObject wallet = call.data.find("wallets", "userId", call.str("seller_id"));
            if (wallet == null) {
                return Call.fail("未找到该用户");
            }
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
            BigDecimal can = wallet.get("can_total_amount").getAsBigDecimal();
            if (amount.compareTo(least) < 0) {
                return Call.fail("单次提现不能少于" + least.toPlainString() + "元");
            }
            if (amount.compareTo(most) > 0) {
                return Call.fail("单次提现不能超过" + most.toPlainString() + "元");
            }
            if (amount.compareTo(can) > 0) {
                return Call.fail("可提现余额不足");
            }
            wallet.addProperty("can_total_amount", can.subtract(amount));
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
            wallets.add(wallet(1001, "320.50", "50.00", "10", "500"));
            wallets.add(wallet(1002, "0", "0", "10", "500"));
        }
        JsonArray accounts = server.data().table("matching_accounts");
        if (accounts.size() == 0) {
            accounts.add(account("1001", "1", "3", "1", "微信零钱", "一号人力资源公司"));
        }
        server.data().table("cash_records");
    }

    private static JsonObject wallet(long userId, String can, String frozen, String least, String most) {
        JsonObject w = new JsonObject();
        w.addProperty("userId", userId);
        w.addProperty("usertype", 2);
        w.addProperty("state", 1);
        w.addProperty("can_total_amount", new BigDecimal(can));
        w.addProperty("frozen_amount_third", new BigDecimal(frozen));
        w.addProperty("giving_amount", new BigDecimal(least));
        w.addProperty("limit_amount", new BigDecimal(most));
        w.addProperty("frozen_amount", 0);
        w.addProperty("used_amount", 0);
        w.addProperty("withdrawal_amount", new BigDecimal(can));
        w.addProperty("is_attention", 1);
        return w;
    }

    private static JsonObject account(String sellerId, String id, String type, String ispp, String nickname, String company) {
        JsonObject a = new JsonObject();
        a.addProperty("seller_id", sellerId);
        a.addProperty("id", id);
        a.addProperty("Type", type);
        a.addProperty("ISPP", ispp);
        a.addProperty("Nickname", nickname);
        a.addProperty("hrcompanyname", company);
        a.addProperty("companyname", company);
        return a;
    }
}
