package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: tasks, lottery, rewards.
 *
 * Seller stock task (SellerTaskSubmitActivity, RewardTaskAction): review_task_cover {seller_id,
 * taskid}: the task's template, a list of brands each with sorts to fill in (stock empty);
 * get_task_Info {seller_id, t_id | detail_id}: the task (title, content, reward_str, ...) with
 * d_id, t_type, task_state of the seller's submission (task_state 8 and d_id "" before one: the
 * task is there to be taken and started); get_task_detail_Info {seller_id, detail_id}:
 * {submit_content} (the submitted list as a JSON string); submit_task {seller_id, t_id, content}:
 * every sort of every brand needs a stock, once per seller and task; the new submission is under
 * review (task_state 2) and Data is its d_id. A photo task (activity_type 1, BountySubmitActivityBackup)
 * is taken with submit_task {seller_id, t_id, content (the text, URL-encoded), imglist [{imgstr,
 * imgname}]}: at least its min_num_img pictures, once per seller; the submission goes under review.
 *
 * Task records (IxsaNiaRecordActivity's pages, RewardTaskAction get_reward_task_join_list
 * {seller_id, curPage, pageSize, state (0 all, else that task_state)}): the seller's submissions,
 * newest first, with their task's title and reward. Who joined a task (BountyPartUserActivity,
 * get_reward_task_join_user_list {t_id, curPage, pageSize}): one row a seller who submitted it,
 * latest join first: seller_id, nick_name, logo, join_date (latest), join_count and total (the
 * task's reward for each submission done, task_state 5).
 *
 * Lucky draw (LotteryDrawActivity, LuckyDrawAction): getdrawinit {seller_id}: {prize, integral,
 * residue, size (slots on the disc), msg, img {turnplate, needle}}; getdrawresult {seller_id}:
 * one draw costs DRAW_COST points and one of the day's chances (the seller's chances a day, less the
 * draws of lottery_log dated today); the prize is picked in turn from the prize
 * list (a counter per seller, so results are reproducible);
 * Data {status ("1" a prize, "0" none), gid (index in the prize list), residue, type (0 none, 1 实物,
 * 2 红包, 3 积分), value (积分: the points won, with the word), name, integral}; getdrawlog: the latest wins of everyone {uname, pname}, newest first;
 * getsdrawlog {seller_id}: the seller's own draws.
 *
 * Seller reward (SellerRewardActivity, RetailAction get_seller_reward {seller_id}) and points
 * giving (SendScoreActivity, ActivityAction get_givescore_info {seller_id}): the seller's row.
 *
 * Task ladder (TaskActivity, ActivityAction): seller_get_largeentries {seller_id}: Is_Start (0 not
 * joined, 1 in progress, 2 may join again), taskDetailList (the steps reached, each with its
 * state), show_detal (the next two steps, as a preview), levelName and willGet_Amount (the
 * current step), mastTask, Is_canTake; seller_launch_largeentries {seller_id}: joins (a new
 * master task with its first step open), refused while one is in progress;
 * seller_getrule_largeentries: Data is the rule text; seller_dostate_largeentries {seller_id, state}
 * changes the task in progress: 2 opens the next step once the current one is finished (state
 * 1, 3 or 4), 3 finishes the current step and 5 skips it (both answer Data {fold}, the step's
 * luck-card multiple, and 5 opens the next step), 4 ends the task with the current step's amount,
 * 9 gives it up (the step's state 9); after 4 and 9 the task may be taken again. Seller 1008 has
 * a task whose first step is finished.
 *
 * My gifts (MyGiftFragmentActivity's pages, ActivityAction get_prize {user_id, user_type, offset_id
 * (page from 1, 10 a page), state (0 all, 1 done, 2 not yet)}): the seller's prizes, newest
 * first; a prize row's state is "0" once done (received or sent) and "1" while it waits for an
 * address; value is the amount of a red packet (type 2), else the quantity. A lucky-draw prize
 * (not "谢谢参与", not points) becomes a prize waiting for an address. Its address
 * (EvlaZoFollowUpActivity, addressAction): set_prize_address {draw_id, user_id, name, mobile,
 * province, city, area (place codes), address, postcode} keeps it on the prize, which then waits
 * to be sent (state "2", 待发货); get_prize_address {draw_id, user_id}: Data is the JSON text
 * {receive, mobile, address (the places' names and the street)}.
 *
 * Points mall (ScoreShoppingActivity's pages, goodAction get_IntegralGoods {seller_id, offset (page
 * from 1), rows, parent_id (category; "" or 0 for all)}): the goods bought with points, a page;
 * each priced in points (zintegral), cash (zmoney) or points and cash (zintegral_money points +
 * zmoney_integral yuan). get_integralgoods_spec {goodid, seller_id}: the buy screen's good, product
 * and prices with the seller's points; addressAction get_diy_button {seller_id, location}: the
 * buttons shown at that place. Points history (EvlaZoActivity, ActivityAction get_integral_water
 * {user_id, offset_id (page from 1)}): the seller's integral_water rows, newest first, 10 a page,
 * with his points (those the lucky draw spends) and the sums earned and spent. Coupons for points
 * (EvlaZoCouponListAcitivity and on, CouponsAction): getcouponslist (the visible exchange_coupons),
 * getcouponsinfo {id}, exchangecouponslist {seller_id, coupons_id, mobile}: the coupon's points
 * go and it becomes one of the seller's coupons (my_coupons); refused when he has too few points
 * or none are left.
 *
 * Task groups (BountyNoviceTaskActivity 新手任务, BountyShareActivity 分享任务, MyShakeActivity,
 * ActivityAction): get_wealth_detail_task {seller_id, wealthTask_id}: the group's tasks with the
 * seller's progress (finished_count, is_finished "1" once finished_count reaches total_count,
 * is_closed "1" once its reward is collected); set_wealth_task_closed {seller_id, n_task_id}:
 * collects the reward of a finished task, once. A share reported (set_total_task_finished,
 * {seller_id, n_task_id, t_type, share_type, share_true}): kept in share_reports; once WeChat has
 * taken it (share_true "1") it counts for the share task of its kind (share_type 1, a shop or page:
 * the task of type_id 2; 2, a goods: type_id 1). Applying for a novice task
 * (apply_seller_newertask, {seller_id, n_task_id}): the seller's progress of it starts at 0. The shake (MyShakeActivity, group 5):
 * set_seller_rocktask {seller_id, t_type}: one of the seller's chances of the task of that type_id,
 * Code "0003" once all are used; the prize comes in turn from shake_prizes (RewardType 0 none,
 * 1 points, 2 cash, 3 goods; msg); a cash or goods prize is kept in prizes. Data {RewardType,
 * imgurl, msg, finish_count, total_count}.
 *
 * Annual meeting sign-in (MyUserActivity's 客户会认证 row, AuthActivity; AnnualMeetingAction):
 * is_elvelin_account_opened {seller_id}: {is_auth_opened} (1 when the seller has an annual_auths
 * row); get_elvelin_account {seller_id, authtype}: {is_auth, user_name, msg}, is_auth 1 once an
 * OA account is bound, else 3 (bind one) when asked from the sign-in screen (authtype 2), 2
 * otherwise; set_oa_elvelin_account {seller_id, asd_user_no, asd_pwd}: binds the OA account
 * of annual_oa_users with that number and password.
 *
 * Tables (seeded here when empty): annual_auths, annual_oa_users, prizes, integral_goods, diy_buttons, integral_water, exchange_coupons, wealth_tasks, wealth_progress, largeentry_steps, largeentry_masts, largeentry_details,
 * seller_tasks, seller_task_details, lottery_prizes, shake_prizes,
 * lottery_sellers, lottery_log, seller_rewards, give_scores.
 */
public final class TaskActions {

    static final int DRAW_COST = 10;
    static final int LOG_SIZE = 20;

    private TaskActions() {
    }

    public static void register(BackendServer server) {
        seed(server.data());
        server.on("RewardTaskAction", "review_task_cover", TaskActions::taskCover);
        server.on("RewardTaskAction", "get_task_Info", TaskActions::taskInfo);
        server.on("RewardTaskAction", "get_task_detail_Info", TaskActions::taskDetail);
        server.on("RewardTaskAction", "submit_task", TaskActions::submitTask);
        server.on("RewardTaskAction", "get_reward_task_join_list", TaskActions::joinList);
        server.on("RewardTaskAction", "get_reward_task_join_user_list", TaskActions::joinUsers);
        server.on("LuckyDrawAction", "getdrawinit", TaskActions::drawInit);
        server.on("LuckyDrawAction", "getdrawresult", TaskActions::drawResult);
        server.on("LuckyDrawAction", "getdrawlog", TaskActions::drawLog);
        server.on("LuckyDrawAction", "getsdrawlog", TaskActions::ownDrawLog);
        server.on("RetailAction", "get_seller_reward", TaskActions::sellerReward);
        server.on("ActivityAction", "get_givescore_info", TaskActions::giveScore);
        server.on("goodAction", "get_IntegralGoods", TaskActions::integralGoods);
        server.on("goodAction", "get_integralgoods_spec", TaskActions::integralGoodsSpec);
        server.on("addressAction", "get_diy_button", TaskActions::diyButtons);
        server.on("ActivityAction", "get_integral_water", TaskActions::integralWater);
        server.on("CouponsAction", "getcouponslist", TaskActions::exchangeCoupons);
        server.on("CouponsAction", "getcouponsinfo", TaskActions::exchangeCoupon);
        server.on("CouponsAction", "exchangecouponslist", TaskActions::exchangeForCoupon);
        server.on("ActivityAction", "get_prize", TaskActions::prizes);
        server.on("addressAction", "get_prize_address", TaskActions::prizeAddress);
        server.on("addressAction", "set_prize_address", TaskActions::setPrizeAddress);
        server.on("ActivityAction", "get_wealth_detail_task", TaskActions::wealthTasks);
        server.on("ActivityAction", "set_wealth_task_closed", TaskActions::closeWealthTask);
        server.on("ActivityAction", "set_total_task_finished", TaskActions::shareReport);
        server.on("ActivityAction", "apply_seller_newertask", TaskActions::applyNewerTask);
        server.on("ActivityAction", "set_seller_rocktask", TaskActions::shake);
        server.on("AnnualMeetingAction", "is_elvelin_account_opened", TaskActions::annualOpened);
        server.on("AnnualMeetingAction", "get_elvelin_account", TaskActions::annualAccount);
        server.on("AnnualMeetingAction", "set_oa_elvelin_account", TaskActions::bindOaAccount);
        server.on("ActivityAction", "seller_get_largeentries", TaskActions::largeEntries);
        server.on("ActivityAction", "seller_launch_largeentries", TaskActions::launchLargeEntries);
        server.on("ActivityAction", "seller_getrule_largeentries", TaskActions::largeEntriesRule);
        server.on("ActivityAction", "seller_dostate_largeentries", TaskActions::largeEntriesState);
    }

    // ---- seed data ----

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    static void seed(BackendData data) {
        if (data.table("seller_tasks").size() == 0) {
            data.table("seller_tasks").add(json("{\"taskid\":\"301\",\"t_type\":0,\"activity_type\":3,\"type\":1,"
                    + "\"title\":\"门店库存上报\",\"content\":\"按品牌和品类填写门店当前库存\",\"icon\":\"\",\"hots\":\"4.5\","
                    + "\"reward_str\":\"奖励<5>元\",\"quota\":50,\"ocr_check\":0,\"newstate\":1,\"nick_name\":\"官方\","
                    + "\"head_imgurl\":\"\",\"taskLable\":\"库存\",\"img_str\":[],\"RewardDescription\":[\"审核通过后发放奖励\"],"
                    + "\"brands\":["
                    + "{\"brand\":\"华为\",\"sorts\":[{\"sortname\":\"手机\",\"stock\":\"\"},{\"sortname\":\"平板\",\"stock\":\"\"}]},"
                    + "{\"brand\":\"小米\",\"sorts\":[{\"sortname\":\"手机\",\"stock\":\"\"}]}]}"));
        }
        if (data.table("prizes").size() == 0) {
            JsonObject sent = prize("9001", "1001", "3", "充电宝", "1", "抽奖", "2026-12-01 10:00:00", "0", "已收货");
            sent.addProperty("company_code", "SF");
            sent.addProperty("company_name", "顺丰速运");
            sent.addProperty("delivery_code", "SF2026120101");
            data.table("prizes").add(sent);
            data.table("prizes").add(prize("9002", "1001", "2", "5元红包", "5", "摇一摇", "2026-12-05 12:00:00", "0", "已领取"));
            data.table("prizes").add(prize("9003", "1001", "3", "蓝牙音箱", "1", "年会抽奖", "2026-12-10 20:00:00", "1", "待填写地址"));
        }
        if (data.table("integral_goods").size() == 0) {
            // id, category, name, points price (zintegral), cash price (zmoney), points and cash of the exchange
            String[][] goods = {{"601", "1", "充电宝 10000mAh", "800", "79", "500", "10"}, {"602", "1", "蓝牙音箱", "1500", "149", "1000", "20"},
                    {"603", "2", "婴儿湿巾 80抽", "200", "19.9", "100", "5"}, {"604", "3", "坚果礼盒", "600", "59", "400", "10"}};
            for (String[] g : goods) {
                JsonObject row = new JsonObject();
                row.addProperty("good_id", g[0]);
                row.addProperty("parent_id", g[1]);
                row.addProperty("good_name", g[2]);
                row.addProperty("good_no", "JF" + g[0]);
                row.addProperty("good_store", "50");
                row.addProperty("img_url", "");
                row.addProperty("zintegral", g[3]);
                row.addProperty("zmoney", g[4]);
                row.addProperty("zintegral_money", g[5]);
                row.addProperty("zmoney_integral", g[6]);
                row.addProperty("integral_num", "0");
                data.table("integral_goods").add(row);
            }
        }
        if (data.table("diy_buttons").size() == 0) {
            String[][] buttons = {{"赚取积分", "完成任务赚积分", "1"}, {"积分商城", "积分兑好礼", "2"},
                    {"幸运抽奖", "积分抽大奖", "3"}, {"红包专区", "积分换红包", "4"}};
            for (String[] b : buttons) {
                JsonObject row = new JsonObject();
                row.addProperty("location", "1");
                row.addProperty("img", "");
                row.addProperty("name", b[0]);
                row.addProperty("note", b[1]);
                row.addProperty("type", Integer.parseInt(b[2]));
                data.table("diy_buttons").add(row);
            }
        }
        if (data.table("wealth_tasks").size() == 0) {
            // wealth task group 2: novice tasks; 4: share tasks
            String[][] tasks = {{"21", "2", "1", "完善个人资料", "填写头像和昵称", "奖励2元", "1"},
                    {"22", "2", "3", "发布第一个商品", "在门店上架一个商品", "奖励5元", "1"},
                    {"23", "2", "6", "完成一个悬赏任务", "领取并完成任意悬赏任务", "奖励10元", "1"},
                    {"41", "4", "1", "分享商品", "每天分享3个商品给好友", "奖励1元", "3"},
                    {"42", "4", "2", "分享门店", "分享门店名片给好友", "奖励1元", "1"},
                    {"51", "5", "5555", "摇一摇", "每天摇一摇赢红包", "红包", "3"}};
            for (String[] t : tasks) {
                JsonObject row = new JsonObject();
                row.addProperty("Id", t[0]);
                row.addProperty("wealth_task_id", t[1]);
                row.addProperty("type_id", t[2]);
                row.addProperty("name", t[3]);
                row.addProperty("descrip", t[4]);
                row.addProperty("reward_desc", t[5]);
                row.addProperty("reward", t[5].replaceAll("\\D", ""));
                row.addProperty("total_count", t[6]);
                row.addProperty("is_total_task", "0");
                row.addProperty("is_visible", "1");
                row.addProperty("is_activity", "1");
                row.addProperty("imgurl", "");
                row.addProperty("linkurl", "");
                row.addProperty("cycle_type", "0");
                row.addProperty("is_cycle", "0");
                data.table("wealth_tasks").add(row);
            }
        }
        if (data.table("wealth_progress").size() == 0) {
            data.table("wealth_progress").add(json("{\"seller_id\":\"1001\",\"n_task_id\":\"21\",\"finished_count\":1,\"is_closed\":\"0\"}"));
            data.table("wealth_progress").add(json("{\"seller_id\":\"1001\",\"n_task_id\":\"41\",\"finished_count\":2,\"is_closed\":\"0\"}"));
        }
        if (data.table("largeentry_steps").size() == 0) {
            String[][] steps = {{"首单启航", "完成1笔零售订单", "5", "1"}, {"稳步成长", "累计完成5笔零售订单", "10", "5"},
                    {"销售达人", "累计完成10笔零售订单", "20", "10"}, {"金牌卖手", "累计完成20笔零售订单", "50", "20"}};
            for (int i = 0; i < steps.length; i++) {
                JsonObject row = new JsonObject();
                row.addProperty("no", i + 1);
                row.addProperty("detal_name", steps[i][0]);
                row.addProperty("detal_request", steps[i][1]);
                row.addProperty("amount", Integer.parseInt(steps[i][2]));
                row.addProperty("totalcount", Integer.parseInt(steps[i][3]));
                data.table("largeentry_steps").add(row);
            }
        }
        if (data.table("largeentry_masts").size() == 0) {
            data.table("largeentry_masts").add(json("{\"Id\":701,\"seller_id\":\"1008\",\"state\":1,\"amount\":0,\"giveup_amount\":0,\"createtime\":\"2026-12-10 09:00:00\"}"));
            JsonObject first = stepEntity(data.table("largeentry_steps").get(0).getAsJsonObject(), 9001, 701);
            first.addProperty("finishedcount", 1);
            first.addProperty("state", 1);
            data.table("largeentry_details").add(first);
        }
        if (data.find("seller_tasks", "taskid", "302") == null) {
            data.table("seller_tasks").add(json("{\"taskid\":\"302\",\"t_type\":0,\"activity_type\":1,\"type\":1,"
                    + "\"title\":\"门店陈列拍照\",\"content\":\"拍摄门店主推商品陈列照片\",\"icon\":\"\",\"hots\":\"4.0\","
                    + "\"reward_str\":\"奖励<3>元\",\"quota\":100,\"ocr_check\":0,\"newstate\":1,\"nick_name\":\"官方\","
                    + "\"head_imgurl\":\"\",\"taskLable\":\"陈列\",\"img_str\":[],\"RewardDescription\":[],\"brands\":[]}"));
            data.table("seller_task_details").add(json("{\"d_id\":\"5001\",\"t_id\":\"302\",\"seller_id\":\"1001\",\"t_type\":0,"
                    + "\"task_state\":5,\"submit_content\":\"[]\",\"submit_date\":\"2026-12-08 15:30:00\"}"));
        }
        if (data.find("seller_task_details", "d_id", "5002") == null) {
            data.table("seller_task_details").add(json("{\"d_id\":\"5002\",\"t_id\":\"302\",\"seller_id\":\"1003\",\"t_type\":0,"
                    + "\"task_state\":2,\"submit_content\":\"[]\",\"submit_date\":\"2026-12-09 10:00:00\"}"));
            data.table("seller_task_details").add(json("{\"d_id\":\"5003\",\"t_id\":\"303\",\"seller_id\":\"1003\",\"t_type\":0,"
                    + "\"task_state\":4,\"submit_content\":\"[]\",\"submit_date\":\"2026-12-10 11:00:00\"}"));
        }
        if (data.find("seller_tasks", "taskid", "303") == null) {
            data.table("seller_tasks").add(json("{\"taskid\":\"303\",\"t_type\":0,\"activity_type\":1,\"type\":2,"
                    + "\"title\":\"新品海报拍照\",\"content\":\"拍摄门店张贴的新品海报\",\"icon\":\"\",\"hots\":\"3.5\","
                    + "\"reward_str\":\"奖励<8>元\",\"quota\":20,\"ocr_check\":0,\"newstate\":0,\"nick_name\":\"官方\","
                    + "\"head_imgurl\":\"\",\"taskLable\":\"拍照\",\"img_str\":[],\"RewardDescription\":[\"审核通过后发放奖励\"],"
                    + "\"min_num_img\":1,\"img_count\":3,\"input_visible\":\"1\",\"text_title\":\"请说明海报位置\","
                    + "\"remark\":\"至少上传1张海报照片\",\"brands\":[]}"));
        }
        if (data.table("annual_auths").size() == 0) {
            data.table("annual_auths").add(json("{\"seller_id\":\"1001\",\"asd_user_no\":\"\"}"));
            data.table("annual_oa_users").add(json("{\"asd_user_no\":\"OA1001\",\"asd_pwd\":\"oa123456\",\"user_name\":\"王店长\"}"));
        }
        if (data.table("shake_prizes").size() == 0) {
            data.table("shake_prizes").add(json("{\"RewardType\":\"2\",\"msg\":\"5\"}"));
            data.table("shake_prizes").add(json("{\"RewardType\":\"0\",\"msg\":\"谢谢参与\"}"));
            data.table("shake_prizes").add(json("{\"RewardType\":\"3\",\"msg\":\"充电宝\"}"));
        }
        if (data.table("lottery_prizes").size() == 0) {
            // id: the slot on the disc (the draw's gid, by which the screen finds a prize's picture); type as
            // LotteryDrawActivity reads it: 0 谢谢参与, 1 实物, 2 红包, 3 积分 (4 优惠券); the turn (drawResult: slots 1, 4, 7, ...)
            // reaches the 实物 on a seller's second draw
            String[][] prizes = {{"0", "谢谢参与", "0", "0"}, {"1", "10积分", "3", "10"}, {"2", "5元红包", "2", "5"},
                    {"3", "谢谢参与", "0", "0"}, {"4", "充电宝", "1", "1"}, {"5", "50积分", "3", "50"},
                    {"6", "谢谢参与", "0", "0"}, {"7", "20元红包", "2", "20"}};
            for (String[] p : prizes) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Integer.parseInt(p[0]));
                row.addProperty("name", p[1]);
                row.addProperty("img", "/img/lottery/" + p[0] + ".png");
                row.addProperty("type", Integer.parseInt(p[2]));
                row.addProperty("value", p[3]);
                data.table("lottery_prizes").add(row);
            }
        }
        if (data.table("lottery_sellers").size() == 0) {
            data.table("lottery_sellers").add(json("{\"seller_id\":\"1001\",\"nick_name\":\"张三\",\"integral\":100,\"chances\":3,\"draws\":0}"));
            data.table("lottery_sellers").add(json("{\"seller_id\":\"1002\",\"nick_name\":\"李四\",\"integral\":5,\"chances\":3,\"draws\":0}"));
            String[][] seeded = {{"1006", "周店长", "20"}, {"1007", "钱店长", "30"}, {"1008", "孙推广", "50"}, {"1009", "吴顾问", "0"}, {"1011", "郑分销", "40"}};
            for (String[] s : seeded) {
                data.table("lottery_sellers").add(json("{\"seller_id\":\"" + s[0] + "\",\"nick_name\":\"" + s[1] + "\",\"integral\":" + s[2] + ",\"chances\":3,\"draws\":0}"));
            }
        }
        if (data.table("integral_water").size() == 0) {
            // seller 1001's points so far, oldest first: 150 earned, 50 spent, the 100 of lottery_sellers left
            data.table("integral_water").add(json("{\"seller_id\":\"1001\",\"num\":\"+120\",\"month\":\"11\",\"order_no\":\"\",\"createtime\":\"2026-11-20 09:30:00\",\"txt\":\"新手任务奖励\",\"state_txt\":\"已到账\"}"));
            data.table("integral_water").add(json("{\"seller_id\":\"1001\",\"num\":\"+30\",\"month\":\"12\",\"order_no\":\"\",\"createtime\":\"2026-12-01 08:00:00\",\"txt\":\"每日签到\",\"state_txt\":\"已到账\"}"));
            data.table("integral_water").add(json("{\"seller_id\":\"1001\",\"num\":\"-50\",\"month\":\"12\",\"order_no\":\"\",\"createtime\":\"2026-12-05 20:00:00\",\"txt\":\"幸运抽奖\",\"state_txt\":\"已使用\"}"));
            // the points of the other lottery_sellers: a task reward or sign-ins (1009 has none)
            String[][] earned = {{"1002", "+5", "每日签到"}, {"1006", "+20", "新手任务奖励"}, {"1007", "+30", "新手任务奖励"}, {"1008", "+40", "新手任务奖励"},
                {"1008", "+10", "每日签到"}, {"1011", "+40", "新手任务奖励"}};
            for (String[] e : earned) {
                data.table("integral_water").add(json("{\"seller_id\":\"" + e[0] + "\",\"num\":\"" + e[1] + "\",\"month\":\"12\",\"order_no\":\"\","
                        + "\"createtime\":\"2026-12-02 09:00:00\",\"txt\":\"" + e[2] + "\",\"state_txt\":\"已到账\"}"));
            }
        }
        if (data.table("exchange_coupons").size() == 0) {
            // the points mall's coupons (seller_id -1: the platform's); coupons_nums 0 is no limit
            data.table("exchange_coupons").add(json("{\"id\":\"801\",\"title\":\"10元优惠券\",\"amount\":\"10\",\"meet_amount\":\"100\",\"promo_code\":\"JF10\","
                    + "\"point\":\"80\",\"coupons_nums\":\"100\",\"use_nums\":\"12\",\"seller_id\":\"-1\",\"company_name\":\"积分商城\","
                    + "\"start_time\":\"2026-12-01\",\"end_time\":\"2027-12-31\",\"create_date\":\"2026-12-01\",\"EntityState\":\"0\",\"is_visible\":\"1\","
                    + "\"note\":\"兑换后放入我的优惠券\",\"information\":\"全场满100元减10元\",\"img\":\"\",\"ad_img\":\"\",\"content\":\"\",\"EntityKey\":\"\"}"));
            data.table("exchange_coupons").add(json("{\"id\":\"802\",\"title\":\"50元优惠券\",\"amount\":\"50\",\"meet_amount\":\"500\",\"promo_code\":\"JF50\","
                    + "\"point\":\"500\",\"coupons_nums\":\"0\",\"use_nums\":\"3\",\"seller_id\":\"-1\",\"company_name\":\"积分商城\","
                    + "\"start_time\":\"2026-12-01\",\"end_time\":\"2027-12-31\",\"create_date\":\"2026-12-01\",\"EntityState\":\"0\",\"is_visible\":\"1\","
                    + "\"note\":\"兑换后放入我的优惠券\",\"information\":\"全场满500元减50元\",\"img\":\"\",\"ad_img\":\"\",\"content\":\"\",\"EntityKey\":\"\"}"));
        }
        if (data.table("seller_rewards").size() == 0) {
            data.table("seller_rewards").add(json("{\"seller_id\":\"1001\",\"ach_i\":\"12800.00\",\"ach_r\":\"1.2\","
                    + "\"month_rty\":\"368.50\",\"hstry_rty\":\"5210.00\",\"salesarr\":["
                    + "{\"name\":\"手机\",\"snum\":\"12\",\"profit\":\"288.00\",\"type\":\"1\",\"royalty\":\"2%\",\"rtype\":\"1\",\"rindex\":\"0\",\"icon\":\"\"},"
                    + "{\"name\":\"配件\",\"snum\":\"40\",\"profit\":\"80.50\",\"type\":\"1\",\"royalty\":\"5%\",\"rtype\":\"1\",\"rindex\":\"1\",\"icon\":\"\"}]}"));
        }
        if (data.table("give_scores").size() == 0) {
            data.table("give_scores").add(json("{\"seller_id\":\"1001\",\"giCode\":\"\",\"giToken\":\"gt-1001\","
                    + "\"todayGiveInfo\":{\"AllCount\":\"10\",\"ReceiveCount\":\"6\",\"usedCount\":\"5\",\"residueCount\":\"4\"},"
                    + "\"uiDesign\":{\"topImg\":\"\",\"midImg\":\"\",\"bottomImg\":\"\",\"fillColor\":\"#ffffff\",\"errImg\":\"\"}}"));
        }
    }

    // ---- seller stock task ----

    static JsonObject taskCover(Call call) {
        JsonObject task = call.data.find("seller_tasks", "taskid", call.str("taskid"));
        if (task == null) {
            return Call.fail("任务不存在");
        }
        return Call.ok(task.getAsJsonArray("brands").deepCopy());
    }

    private static JsonObject detailFor(Call call) {
        String detailId = call.str("detail_id");
        if (!detailId.isEmpty()) {
            JsonObject d = call.data.find("seller_task_details", "d_id", detailId);
            return d != null && d.get("seller_id").getAsString().equals(call.str("seller_id")) ? d : null;
        }
        for (JsonElement e : call.data.findAll("seller_task_details", "t_id", call.str("t_id"))) {
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(call.str("seller_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The task (t_id, or the task of the submission detail_id) as its detail screen shows it, with
     * the calling seller's state: d_id, last_did and item_id of their submission ("" before one),
     * task_state and state (8, to be taken and started, before one), join_state (their
     * submissions), join_count and surplus_number.
     */
    static JsonObject taskInfo(Call call) {
        JsonObject detail = detailFor(call);
        if (detail == null && !call.str("detail_id").isEmpty()) {
            return Call.fail("提交记录不存在");
        }
        String tId = detail != null ? detail.get("t_id").getAsString() : call.str("t_id");
        JsonObject task = call.data.find("seller_tasks", "taskid", tId);
        if (task == null) {
            return Call.fail("任务不存在");
        }
        JsonObject info = task.deepCopy();
        info.remove("brands");
        info.remove("quota");
        int joined = call.data.findAll("seller_task_details", "t_id", tId).size();
        info.addProperty("id", tId);
        info.addProperty("join_count", joined);
        info.addProperty("surplus_number", Math.max(0, task.get("quota").getAsInt() - joined));
        info.add("join_detail", new JsonArray());
        String dId = detail == null ? "" : detail.get("d_id").getAsString();
        info.addProperty("d_id", dId);
        info.addProperty("last_did", dId);
        info.addProperty("item_id", dId);
        info.addProperty("join_state", detail == null ? 0 : 1);
        info.addProperty("task_state", detail == null ? 8 : detail.get("task_state").getAsInt());
        info.addProperty("state", info.get("task_state").getAsString());
        return Call.ok(info);
    }

    static JsonObject taskDetail(Call call) {
        JsonObject detail = detailFor(call);
        if (detail == null) {
            return Call.fail("提交记录不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("submit_content", detail.get("submit_content").getAsString());
        return Call.ok(out);
    }

    static JsonObject submitTask(Call call) {
        JsonObject task = call.data.find("seller_tasks", "taskid", call.str("t_id"));
        if (task == null) {
            return Call.fail("任务不存在");
        }
        if (detailFor(call) != null) {
            return Call.fail("您已提交过该任务");
        }
        if (task.get("activity_type").getAsInt() == 1) {
            JsonElement pictures = call.params.get("imglist");
            int count = pictures != null && pictures.isJsonArray() ? pictures.getAsJsonArray().size() : 0;
            if (count < task.get("min_num_img").getAsInt()) {
                return Call.fail("请至少上传" + task.get("min_num_img").getAsInt() + "张图片");
            }
            try {
                return addDetail(call, task, new JsonPrimitive(java.net.URLDecoder.decode(call.str("content"), "UTF-8")), count);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonArray content;
        try {
            content = JsonParser.parseString(call.str("content")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Call.fail("提交内容有误");
        }
        if (content.size() == 0) {
            return Call.fail("请填写库存");
        }
        for (JsonElement b : content) {
            JsonArray sorts = b.getAsJsonObject().getAsJsonArray("sorts");
            if (sorts == null) {
                return Call.fail("提交内容有误");
            }
            for (JsonElement s : sorts) {
                JsonElement stock = s.getAsJsonObject().get("stock");
                if (stock == null || stock.isJsonNull() || stock.getAsString().trim().isEmpty()) {
                    return Call.fail("请填写库存");
                }
                try {
                    if (Integer.parseInt(stock.getAsString().trim()) < 0) {
                        return Call.fail("库存不能为负数");
                    }
                } catch (NumberFormatException e) {
                    return Call.fail("库存请填写数字");
                }
            }
        }
        return addDetail(call, task, new JsonPrimitive(content.toString()), 0);
    }

    /** The seller's submission of the task, under review (task_state 2); Data is its d_id. */
    private static JsonObject addDetail(Call call, JsonObject task, JsonPrimitive content, int pictures) {
        JsonArray details = call.data.table("seller_task_details");
        String dId = String.valueOf(5100 + details.size() + 1);
        JsonObject row = new JsonObject();
        row.addProperty("d_id", dId);
        row.addProperty("t_id", call.str("t_id"));
        row.addProperty("seller_id", call.str("seller_id"));
        row.addProperty("t_type", task.get("t_type").getAsInt());
        row.addProperty("task_state", 2);
        row.add("submit_content", content);
        row.addProperty("pictures", pictures);
        row.addProperty("submit_date", StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        details.add(row);
        return Call.reply(Call.OK, "提交成功，请等待审核", new JsonPrimitive(dId));
    }

    static JsonObject joinList(Call call) {
        int state = call.integer("state", 0);
        int page = Math.max(1, call.integer("curPage", 1));
        int size = Math.max(1, call.integer("pageSize", 10));
        JsonArray all = new JsonArray();
        JsonArray rows = call.data.findAll("seller_task_details", "seller_id", call.str("seller_id"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject d = rows.get(i).getAsJsonObject();
            if (state != 0 && d.get("task_state").getAsInt() != state) {
                continue;
            }
            JsonObject task = call.data.find("seller_tasks", "taskid", d.get("t_id").getAsString());
            String reward = task == null ? "奖励<0>元" : task.get("reward_str").getAsString();
            String[] parts = reward.split("<|>");
            JsonObject r = new JsonObject();
            r.addProperty("id", d.get("d_id").getAsInt());
            r.addProperty("t_id", d.get("t_id").getAsInt());
            r.addProperty("t_type", d.get("t_type").getAsInt());
            r.addProperty("user_id", call.str("seller_id"));
            r.addProperty("title", task == null ? "" : task.get("title").getAsString());
            r.addProperty("icon", task == null ? "" : task.get("icon").getAsString());
            r.addProperty("amount", Double.parseDouble(parts.length > 1 ? parts[1] : "0"));
            r.addProperty("reward_type", 1);
            r.addProperty("reward_name", "元");
            r.addProperty("submit_date", d.has("submit_date") ? d.get("submit_date").getAsString() : "");
            r.addProperty("join_count", call.data.findAll("seller_task_details", "t_id", d.get("t_id").getAsString()).size());
            r.addProperty("state", d.get("task_state").getAsInt());
            r.addProperty("isrotary", false);
            r.addProperty("rotaryurl", "");
            r.addProperty("content_img", "");
            all.add(r);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return Call.ok(out);
    }

    static JsonObject joinUsers(Call call) {
        JsonObject task = call.data.find("seller_tasks", "taskid", call.str("t_id"));
        if (task == null) {
            return Call.fail("任务不存在");
        }
        java.util.Map<String, JsonObject> users = new java.util.LinkedHashMap<>();
        JsonArray joins = call.data.findAll("seller_task_details", "t_id", call.str("t_id"));
        for (int i = joins.size() - 1; i >= 0; i--) {
            JsonObject d = joins.get(i).getAsJsonObject();
            String sellerId = d.get("seller_id").getAsString();
            JsonObject u = users.get(sellerId);
            if (u == null) {
                JsonObject seller = call.data.find("sellers", "id", sellerId);
                u = new JsonObject();
                u.addProperty("seller_id", sellerId);
                u.addProperty("nick_name", seller == null ? sellerId : seller.get("seller_name").getAsString());
                u.addProperty("logo", "");
                u.addProperty("total", 0);
                u.addProperty("join_date", d.get("submit_date").getAsString());
                u.addProperty("join_count", 0);
                users.put(sellerId, u);
            }
            u.addProperty("join_count", u.get("join_count").getAsInt() + 1);
            if (d.get("task_state").getAsInt() == 5) {
                u.addProperty("total", CheckoutActions.money(u.get("total").getAsDouble() + TaskListActions.reward(task)));
            }
        }
        JsonArray all = new JsonArray();
        users.values().forEach(all::add);
        return Call.ok(LightStoreOrderActions.page(all, Math.max(1, call.integer("curPage", 1)) - 1, Math.max(1, call.integer("pageSize", 10))));
    }

    // ---- lucky draw ----

    private static JsonObject drawer(Call call) {
        return call.data.find("lottery_sellers", "seller_id", call.str("seller_id"));
    }

    /** The seller's chances left today: the chances a day less the draws recorded today. */
    private static int residue(Call call, JsonObject seller) {
        int residue = seller.get("chances").getAsInt();
        String today = java.time.LocalDate.now().toString();
        for (JsonElement row : call.data.findAll("lottery_log", "seller_id", seller.get("seller_id").getAsString())) {
            residue -= today.equals(row.getAsJsonObject().get("date").getAsString()) ? 1 : 0;
        }
        return residue;
    }

    static JsonObject drawInit(Call call) {
        JsonObject seller = drawer(call);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        JsonObject out = new JsonObject();
        JsonArray prizes = call.data.table("lottery_prizes").deepCopy();
        for (JsonElement p : prizes) { // each prize's picture on the running address
            p.getAsJsonObject().addProperty("img", call.server.baseAddress() + p.getAsJsonObject().get("img").getAsString());
        }
        out.add("prize", prizes);
        out.addProperty("integral", seller.get("integral").getAsString());
        out.addProperty("residue", String.valueOf(residue(call, seller)));
        out.addProperty("cost", DRAW_COST);
        out.addProperty("size", call.data.table("lottery_prizes").size());
        out.addProperty("msg", "每次抽奖消耗" + DRAW_COST + "积分");
        JsonObject img = new JsonObject();
        img.addProperty("turnplate", "");
        img.addProperty("needle", "");
        out.add("img", img);
        return Call.ok(out);
    }

    static JsonObject drawResult(Call call) {
        JsonObject seller = drawer(call);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        synchronized (seller) {
            int residue = residue(call, seller);
            int integral = seller.get("integral").getAsInt();
            if (residue <= 0) {
                return Call.fail("今日抽奖次数已用完");
            }
            if (integral < DRAW_COST) {
                return Call.fail("积分不足，每次抽奖需" + DRAW_COST + "积分");
            }
            JsonArray prizes = call.data.table("lottery_prizes");
            int draws = seller.get("draws").getAsInt();
            int gid = (draws * 3 + 1) % prizes.size();
            JsonObject prize = prizes.get(gid).getAsJsonObject();
            int type = prize.get("type").getAsInt();
            integral -= DRAW_COST;
            if (type == 3) {
                integral += Integer.parseInt(prize.get("value").getAsString());
            }
            residue--;
            addWater(call.data, seller.get("seller_id").getAsString(), String.format("%+d", integral - seller.get("integral").getAsInt()),
                    "幸运抽奖", "已使用");
            seller.addProperty("integral", integral);
            seller.addProperty("draws", draws + 1);
            JsonObject log = new JsonObject();
            log.addProperty("seller_id", seller.get("seller_id").getAsString());
            log.addProperty("date", java.time.LocalDate.now().toString());
            log.addProperty("uname", seller.get("nick_name").getAsString());
            log.addProperty("pname", prize.get("name").getAsString());
            log.addProperty("win", type != 0);
            call.data.table("lottery_log").add(log);
            if (type == 1 || type == 2) { // 实物 and 红包 wait in 我的奖品 (type 2 a red packet, 3 goods, as its rows read)
                JsonArray prizeRows = call.data.table("prizes");
                prizeRows.add(prize(String.valueOf(9100 + prizeRows.size() + 1), seller.get("seller_id").getAsString(),
                        type == 1 ? "3" : "2", prize.get("name").getAsString(), prize.get("value").getAsString(), "抽奖",
                        StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "1", "待填写地址"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", type != 0 ? "1" : "0");
            out.addProperty("gid", String.valueOf(gid));
            out.addProperty("residue", String.valueOf(residue));
            out.addProperty("type", String.valueOf(type));
            // the popup shows a red packet's amount after ￥, and a points prize's value as it is: the points won
            out.addProperty("value", prize.get("value").getAsString() + (type == 3 ? "积分" : ""));
            out.addProperty("name", prize.get("name").getAsString());
            out.addProperty("integral", String.valueOf(integral));
            return Call.ok(out);
        }
    }

    private static JsonArray latest(JsonArray rows, String sellerId, boolean winsOnly) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0 && out.size() < LOG_SIZE; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (sellerId != null && !row.get("seller_id").getAsString().equals(sellerId)) {
                continue;
            }
            if (winsOnly && !row.get("win").getAsBoolean()) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("uname", row.get("uname").getAsString());
            item.addProperty("pname", row.get("pname").getAsString());
            out.add(item);
        }
        return out;
    }

    static JsonObject drawLog(Call call) {
        return Call.ok(latest(call.data.table("lottery_log"), null, true));
    }

    static JsonObject ownDrawLog(Call call) {
        if (drawer(call) == null) {
            return Call.fail("用户不存在");
        }
        return Call.ok(latest(call.data.table("lottery_log"), call.str("seller_id"), false));
    }

    // ---- my gifts ----

    static JsonObject prize(String id, String user, String type, String name, String value, String source, String time, String state, String stateTxt) {
        JsonObject row = new JsonObject();
        row.addProperty("draw_id", id);
        row.addProperty("user_id", user);
        row.addProperty("type", type);
        row.addProperty("name", name);
        row.addProperty("value", value);
        row.addProperty("img", "");
        row.addProperty("source", source);
        row.addProperty("source_ico", "");
        try {
            // an ASP.NET JSON date, as the adapter reads it
            row.addProperty("datetime", "/Date(" + StaffActions.format("yyyy-MM-dd HH:mm:ss").parse(time).getTime() + ")/");
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
        row.addProperty("state", state);
        row.addProperty("state_txt", stateTxt);
        row.addProperty("company_code", "");
        row.addProperty("delivery_code", "");
        row.addProperty("activity_id", "1");
        return row;
    }

    static JsonObject prizes(Call call) {
        String state = call.str("state");
        int page = Math.max(1, call.integer("offset_id", 1));
        JsonArray all = new JsonArray();
        JsonArray rows = call.data.findAll("prizes", "user_id", call.str("user_id"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            boolean done = "0".equals(row.get("state").getAsString());
            if (state.isEmpty() || "0".equals(state) || ("1".equals(state) && done) || ("2".equals(state) && !done)) {
                all.add(row.deepCopy());
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            out.add(all.get(i));
        }
        return Call.ok(out);
    }

    /** The prize draw_id of user_id; null when it is not theirs. */
    private static JsonObject ownPrize(Call call) {
        JsonObject prize = call.data.find("prizes", "draw_id", call.str("draw_id"));
        return prize == null || !prize.get("user_id").getAsString().equals(call.str("user_id")) ? null : prize;
    }

    static JsonObject prizeAddress(Call call) {
        JsonObject prize = ownPrize(call);
        if (prize == null || !prize.has("receive")) {
            return Call.fail(prize == null ? "奖品不存在" : "尚未填写收货地址");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"receive", "mobile", "address"}) {
            data.add(key, prize.get(key));
        }
        return Call.ok("成功", data.toString());
    }

    static JsonObject setPrizeAddress(Call call) {
        JsonObject prize = ownPrize(call);
        if (prize == null || !"1".equals(prize.get("state").getAsString())) {
            return Call.fail(prize == null ? "奖品不存在" : "该奖品无需填写地址");
        }
        if (call.str("name").trim().isEmpty() || !call.str("mobile").matches("1\\d{10}") || call.str("address").trim().isEmpty()) {
            return Call.fail("请填写完整的收货地址");
        }
        StringBuilder address = new StringBuilder();
        for (String place : new String[]{"province", "city", "area"}) {
            address.append(CheckoutActions.placeName(call.data, call.integer(place, 0)));
        }
        prize.addProperty("receive", call.str("name").trim());
        prize.addProperty("mobile", call.str("mobile"));
        prize.addProperty("address", address.append(call.str("address").trim()).toString());
        prize.addProperty("state", "2");
        prize.addProperty("state_txt", "待发货");
        return Call.reply(Call.OK, "地址已保存", null);
    }

    // ---- points mall ----

    static JsonObject integralGoods(Call call) {
        String parent = call.str("parent_id");
        int page = Math.max(1, call.integer("offset", 1));
        int rows = Math.max(1, call.integer("rows", 10));
        JsonArray all = new JsonArray();
        for (JsonElement e : call.data.table("integral_goods")) {
            if (parent.isEmpty() || "0".equals(parent) || parent.equals(e.getAsJsonObject().get("parent_id").getAsString())) {
                all.add(e.getAsJsonObject().deepCopy());
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            out.add(all.get(i));
        }
        return Call.ok(out);
    }

    /**
     * One points good as its buy screen reads it: the good, one product with its four prices, the
     * spec "规格" with its one value, show.price keyed by the chosen spec ("1") as "cash
     * price;exchange cash;points price;exchange points", and the seller's points (integral_num,
     * the points the lucky draw spends).
     */
    static JsonObject integralGoodsSpec(Call call) {
        JsonObject goods = call.data.find("integral_goods", "good_id", call.str("goodid"));
        if (goods == null) {
            return Call.fail("商品不存在");
        }
        JsonObject seller = drawer(call);
        JsonObject good = new JsonObject();
        good.addProperty("goodid", goods.get("good_id").getAsString());
        good.addProperty("goods_no", goods.get("good_no").getAsString());
        good.addProperty("img", goods.get("img_url").getAsString());
        good.addProperty("name", goods.get("good_name").getAsString());
        JsonObject spec = json("{\"name\":\"规格\",\"value\":\"标准\"}");
        JsonObject product = new JsonObject();
        product.addProperty("id", goods.get("good_id").getAsString());
        product.addProperty("products_no", goods.get("good_no").getAsString());
        for (String k : new String[]{"cost_price", "market_price", "sell_price"}) {
            product.addProperty(k, goods.get("zmoney").getAsString());
        }
        product.addProperty("vendor_id", "0");
        product.addProperty("store_nums", goods.get("good_store").getAsString());
        product.addProperty("sales_service", "积分兑换商品，兑换后不退不换");
        product.addProperty("postage_amount", 0);
        product.addProperty("free_amount", 0);
        product.addProperty("postage_desc", "包邮");
        product.addProperty("vendor_name", "积分商城");
        product.addProperty("vendor_logo", "");
        for (String k : new String[]{"zmoney", "zmoney_integral", "zintegral", "zintegral_money"}) {
            product.addProperty(k, goods.get(k).getAsDouble());
        }
        JsonArray specArray = new JsonArray();
        specArray.add(spec);
        product.addProperty("spec_array", specArray.toString());
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject price = new JsonObject();
        price.addProperty("1", goods.get("zmoney").getAsString() + ";" + goods.get("zmoney_integral").getAsString() + ";"
                + goods.get("zintegral").getAsString() + ";" + goods.get("zintegral_money").getAsString());
        JsonObject show = json("{\"spec\":[{\"id\":\"1\",\"name\":\"规格\",\"value\":[\"标准\"]}]}");
        show.add("price", price);
        JsonObject out = new JsonObject();
        out.add("good", good);
        out.addProperty("show", show.toString());
        out.add("products", products);
        out.addProperty("min_cost_price", (int) goods.get("zmoney").getAsDouble());
        out.addProperty("max_cost_price", (int) goods.get("zmoney").getAsDouble());
        out.addProperty("integral_num", seller == null ? 0 : seller.get("integral").getAsLong());
        return Call.ok(out);
    }

    /** The seller's points (the integral the lucky draw spends), 0 without a row. */
    static int points(BackendData data, String seller) {
        JsonObject row = data.find("lottery_sellers", "seller_id", seller);
        return row == null ? 0 : row.get("integral").getAsInt();
    }

    /**
     * The seller's points history, newest first, a page of 10 (offset_id from 1), with the points
     * he has (integralNum), all he earned (totalIntegral) and all he spent (useIntegral).
     */
    static JsonObject integralWater(Call call) {
        JsonArray rows = call.data.findAll("integral_water", "seller_id", call.str("user_id"));
        int earned = 0;
        int spent = 0;
        JsonArray page = new JsonArray();
        int from = (Math.max(1, call.integer("offset_id", 1)) - 1) * 10;
        for (int i = rows.size() - 1; i >= 0; i--) {
            int num = Integer.parseInt(rows.get(i).getAsJsonObject().get("num").getAsString().replace("+", ""));
            earned += Math.max(num, 0);
            spent += Math.max(-num, 0);
            int at = rows.size() - 1 - i;
            if (at >= from && at < from + 10) {
                JsonObject row = rows.get(i).getAsJsonObject().deepCopy();
                row.remove("seller_id");
                page.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("integralNum", String.valueOf(points(call.data, call.str("user_id"))));
        out.addProperty("totalIntegral", String.valueOf(earned));
        out.addProperty("useIntegral", String.valueOf(spent));
        out.add("integralList", page);
        return Call.ok(out);
    }

    /** The points mall's coupons shown to sellers. */
    static JsonObject exchangeCoupons(Call call) {
        return Call.ok(call.data.findAll("exchange_coupons", "is_visible", "1").deepCopy());
    }

    /** One coupon of the points mall, with how many have been taken (use_nums). */
    static JsonObject exchangeCoupon(Call call) {
        JsonObject coupon = call.data.find("exchange_coupons", "id", call.str("id"));
        return coupon == null ? Call.fail("优惠券不存在") : Call.ok(coupon.deepCopy());
    }

    /**
     * Exchanges points for a coupon (coupons_id): refused when none are left or the seller has
     * fewer points than it costs; otherwise the points go, the coupon becomes one of his
     * (WalletActions.giveCoupon) and the exchange enters his points history.
     */
    static JsonObject exchangeForCoupon(Call call) {
        String seller = call.str("seller_id");
        synchronized (call.data) {
            JsonObject coupon = call.data.find("exchange_coupons", "id", call.str("coupons_id"));
            if (coupon == null) {
                return Call.fail("优惠券不存在");
            }
            int total = coupon.get("coupons_nums").getAsInt();
            int used = coupon.get("use_nums").getAsInt();
            if (total > 0 && used >= total) {
                return Call.fail("优惠券已兑完");
            }
            int cost = coupon.get("point").getAsInt();
            JsonObject account = call.data.find("lottery_sellers", "seller_id", seller);
            if (account == null || account.get("integral").getAsInt() < cost) {
                return Call.fail("积分不足");
            }
            account.addProperty("integral", account.get("integral").getAsInt() - cost);
            coupon.addProperty("use_nums", String.valueOf(used + 1));
            WalletActions.giveCoupon(call, seller, coupon.get("title").getAsString(), coupon.get("amount").getAsString(),
                    coupon.get("meet_amount").getAsString(), coupon.get("promo_code").getAsString());
            addWater(call.data, seller, "-" + cost, "兑换" + coupon.get("title").getAsString(), "已兑换");
            return Call.ok("兑换成功", coupon.get("id").getAsString());
        }
    }

    /** A row of the seller's points history (integral_water), now: num signed ("+5", "-80"). */
    static void addWater(BackendData data, String seller, String num, String txt, String stateTxt) {
        java.util.Date now = new java.util.Date();
        JsonObject water = new JsonObject();
        water.addProperty("seller_id", seller);
        water.addProperty("num", num);
        water.addProperty("month", StaffActions.format("M").format(now));
        water.addProperty("order_no", "");
        water.addProperty("createtime", StaffActions.format("yyyy-MM-dd HH:mm:ss").format(now));
        water.addProperty("txt", txt);
        water.addProperty("state_txt", stateTxt);
        data.table("integral_water").add(water);
    }

    /** The points mall's buttons at one place of the screen (location), in their order. */
    static JsonObject diyButtons(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("diy_buttons", "location", call.str("location"))) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.remove("location");
            out.add(b);
        }
        return Call.ok(out);
    }

    // ---- task groups (novice, share, shake) ----

    private static JsonObject progress(Call call, String taskId) {
        for (JsonElement e : call.data.findAll("wealth_progress", "n_task_id", taskId)) {
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(call.str("seller_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject wealthTasks(Call call) {
        if (call.str("seller_id").isEmpty()) {
            return Call.fail("缺少店员");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("wealth_tasks", "wealth_task_id", call.str("wealthTask_id"))) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonObject p = progress(call, row.get("Id").getAsString());
            int done = p == null ? 0 : p.get("finished_count").getAsInt();
            int total = row.get("total_count").getAsInt();
            row.addProperty("finished_count", String.valueOf(Math.min(done, total)));
            row.addProperty("is_finished", done >= total ? "1" : "0");
            row.addProperty("is_closed", p == null ? "0" : p.get("is_closed").getAsString());
            row.addProperty("user_id", call.str("seller_id"));
            out.add(row);
        }
        return Call.ok(out);
    }

    static JsonObject closeWealthTask(Call call) {
        String taskId = call.str("n_task_id");
        JsonObject task = call.data.find("wealth_tasks", "Id", taskId);
        if (task == null) {
            return Call.fail("任务不存在");
        }
        JsonObject p = progress(call, taskId);
        if (p == null || p.get("finished_count").getAsInt() < task.get("total_count").getAsInt()) {
            return Call.fail("任务未完成");
        }
        if ("1".equals(p.get("is_closed").getAsString())) {
            return Call.fail("奖励已领取");
        }
        p.addProperty("is_closed", "1");
        return Call.reply(Call.OK, "领取成功", null);
    }

    /** The seller's progress row of a task, made (at 0) when missing. */
    private static JsonObject progressRow(Call call, String taskId) {
        JsonObject p = progress(call, taskId);
        if (p == null) {
            p = json("{\"finished_count\":0,\"is_closed\":\"0\"}");
            p.addProperty("seller_id", call.str("seller_id"));
            p.addProperty("n_task_id", taskId);
            call.data.table("wealth_progress").add(p);
        }
        return p;
    }

    static JsonObject shareReport(Call call) {
        if (call.str("seller_id").isEmpty()) {
            return Call.fail("缺少店员");
        }
        JsonObject row = new JsonObject();
        for (String field : new String[]{"seller_id", "n_task_id", "t_type", "share_type", "share_true"}) {
            row.addProperty(field, call.str(field));
        }
        row.addProperty("time", StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        String typeId = "1".equals(call.str("share_type")) ? "2" : "2".equals(call.str("share_type")) ? "1" : null;
        synchronized (call.data) {
            call.data.table("share_reports").add(row);
            if ("1".equals(call.str("share_true")) && typeId != null) {
                for (JsonElement e : call.data.findAll("wealth_tasks", "wealth_task_id", "4")) {
                    if (e.getAsJsonObject().get("type_id").getAsString().equals(typeId)) {
                        JsonObject p = progressRow(call, e.getAsJsonObject().get("Id").getAsString());
                        p.addProperty("finished_count", p.get("finished_count").getAsInt() + 1);
                    }
                }
            }
        }
        return Call.ok(null);
    }

    static JsonObject applyNewerTask(Call call) {
        JsonObject task = call.data.find("wealth_tasks", "Id", call.str("n_task_id"));
        if (task == null || call.str("seller_id").isEmpty()) {
            return Call.fail("任务不存在");
        }
        synchronized (call.data) {
            progressRow(call, call.str("n_task_id"));
        }
        return Call.ok(null);
    }

    static JsonObject shake(Call call) {
        JsonObject task = call.data.find("wealth_tasks", "type_id", call.str("t_type"));
        if (task == null || call.str("seller_id").isEmpty()) {
            return Call.fail("活动不存在");
        }
        synchronized (call.data) {
            JsonObject p = progressRow(call, task.get("Id").getAsString());
            int done = p.get("finished_count").getAsInt();
            int total = task.get("total_count").getAsInt();
            if (done >= total) {
                return Call.reply("0003", "今天的摇一摇机会已用完", null);
            }
            JsonArray prizes = call.data.table("shake_prizes");
            JsonObject prize = prizes.get(done % prizes.size()).getAsJsonObject();
            p.addProperty("finished_count", done + 1);
            String type = prize.get("RewardType").getAsString();
            if ("2".equals(type) || "3".equals(type)) {
                JsonArray rows = call.data.table("prizes");
                rows.add(prize(String.valueOf(9100 + rows.size() + 1), call.str("seller_id"), type, "2".equals(type) ? prize.get("msg").getAsString() + "元红包" : prize.get("msg").getAsString(),
                        "2".equals(type) ? prize.get("msg").getAsString() : "1", "摇一摇", StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "1", "待填写地址"));
            }
            JsonObject out = prize.deepCopy();
            out.addProperty("imgurl", "");
            out.addProperty("finish_count", String.valueOf(done + 1));
            out.addProperty("total_count", String.valueOf(total));
            return Call.ok(out);
        }
    }

    // ---- annual meeting sign-in ----

    static JsonObject annualOpened(Call call) {
        JsonObject out = new JsonObject();
        out.addProperty("is_auth_opened", call.data.find("annual_auths", "seller_id", call.str("seller_id")) == null ? 0 : 1);
        return Call.ok(out);
    }

    static JsonObject annualAccount(Call call) {
        JsonObject auth = call.data.find("annual_auths", "seller_id", call.str("seller_id"));
        if (auth == null) {
            return Call.fail("未开通年会认证");
        }
        JsonObject oa = call.data.find("annual_oa_users", "asd_user_no", auth.get("asd_user_no").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("is_auth", oa != null ? 1 : call.integer("authtype", 1) == 2 ? 3 : 2);
        out.addProperty("user_name", oa != null ? oa.get("user_name").getAsString() : "");
        out.addProperty("msg", oa != null ? "已认证" : "请绑定OA账号");
        return Call.ok(out);
    }

    static JsonObject bindOaAccount(Call call) {
        JsonObject auth = call.data.find("annual_auths", "seller_id", call.str("seller_id"));
        JsonObject oa = call.data.find("annual_oa_users", "asd_user_no", call.str("asd_user_no"));
        if (auth == null) {
            return Call.fail("未开通年会认证");
        }
        if (oa == null || !oa.get("asd_pwd").getAsString().equals(call.str("asd_pwd"))) {
            return Call.fail("OA账号或密码错误");
        }
        auth.addProperty("asd_user_no", call.str("asd_user_no"));
        return annualAccount(call);
    }

    // ---- task ladder ----

    static final String LARGE_ENTRIES_RULE = "1. 领取任务后按顺序完成每一级；\n2. 每级完成后奖励发放到钱包；\n3. 放弃后可重新领取。";

    private static JsonObject currentMast(Call call) {
        JsonObject last = null;
        for (JsonElement e : call.data.findAll("largeentry_masts", "seller_id", call.str("seller_id"))) {
            last = e.getAsJsonObject();
        }
        return last;
    }

    private static JsonObject stepEntity(JsonObject step, int id, int mastId) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", id);
        row.addProperty("mast_id", mastId);
        row.addProperty("type_id", 0);
        for (String k : new String[]{"no", "detal_name", "detal_request", "amount", "totalcount"}) {
            row.add(k, step.get(k));
        }
        row.addProperty("finishedcount", 0);
        row.addProperty("todaycount", 0);
        row.addProperty("state", 0);
        row.addProperty("is_take", 0);
        return row;
    }

    static JsonObject largeEntries(Call call) {
        if (call.str("seller_id").isEmpty()) {
            return Call.fail("缺少店员");
        }
        JsonArray steps = call.data.table("largeentry_steps");
        JsonObject mast = currentMast(call);
        JsonArray details = new JsonArray();
        if (mast != null) {
            for (JsonElement e : call.data.findAll("largeentry_details", "mast_id", mast.get("Id").getAsString())) {
                details.add(e.getAsJsonObject().deepCopy());
            }
        }
        JsonArray preview = new JsonArray();
        for (int i = details.size(); i < steps.size() && preview.size() < 2; i++) {
            preview.add(stepEntity(steps.get(i).getAsJsonObject(), 0, 0));
        }
        JsonObject out = new JsonObject();
        boolean running = mast != null && mast.get("state").getAsInt() == 1;
        out.addProperty("Is_Start", mast == null ? 0 : running ? 1 : 2);
        out.addProperty("Is_canTake", running ? 0 : 1);
        out.add("taskDetailList", details);
        out.add("show_detal", preview);
        if (mast != null) {
            out.add("mastTask", mast.deepCopy());
        }
        JsonObject current = details.size() == 0 ? null : details.get(details.size() - 1).getAsJsonObject();
        out.addProperty("levelName", current == null ? "" : current.get("detal_name").getAsString());
        out.addProperty("willGet_Amount", current == null ? 0 : current.get("amount").getAsInt());
        return Call.ok(out);
    }

    static JsonObject launchLargeEntries(Call call) {
        if (call.str("seller_id").isEmpty()) {
            return Call.fail("缺少店员");
        }
        JsonObject mast = currentMast(call);
        if (mast != null && mast.get("state").getAsInt() == 1) {
            return Call.fail("任务进行中，不能重复领取");
        }
        int mastId = 700 + call.data.table("largeentry_masts").size() + 1;
        JsonObject row = new JsonObject();
        row.addProperty("Id", mastId);
        row.addProperty("seller_id", call.str("seller_id"));
        row.addProperty("state", 1);
        row.addProperty("amount", 0);
        row.addProperty("giveup_amount", 0);
        row.addProperty("createtime", StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        call.data.table("largeentry_masts").add(row);
        JsonArray details = call.data.table("largeentry_details");
        details.add(stepEntity(call.data.table("largeentry_steps").get(0).getAsJsonObject(), 9000 + details.size() + 1, mastId));
        return Call.ok(null);
    }

    static JsonObject largeEntriesState(Call call) {
        int state = call.integer("state", 0);
        synchronized (call.data) {
            JsonObject mast = currentMast(call);
            if (mast == null || mast.get("state").getAsInt() != 1) {
                return Call.fail("没有进行中的任务");
            }
            JsonArray details = call.data.findAll("largeentry_details", "mast_id", mast.get("Id").getAsString());
            JsonObject current = details.get(details.size() - 1).getAsJsonObject();
            int done = current.get("state").getAsInt();
            JsonArray steps = call.data.table("largeentry_steps");
            if (state == 2 && done != 1 && done != 3 && done != 4) {
                return Call.fail("请先完成当前任务");
            }
            if ((state == 2 || state == 5) && details.size() >= steps.size()) {
                return Call.fail("已是最后一级任务");
            }
            if (state == 3 || state == 5 || state == 9) {
                current.addProperty("state", state);
            } else if (state == 4) {
                mast.addProperty("amount", current.get("amount").getAsInt());
            } else if (state != 2) {
                return Call.fail("未知的操作");
            }
            if (state == 4 || state == 9) {
                mast.addProperty("state", state == 4 ? 2 : 9);
            }
            if (state == 2 || state == 5) {
                JsonArray all = call.data.table("largeentry_details");
                all.add(stepEntity(steps.get(details.size()).getAsJsonObject(), 9000 + all.size() + 1, mast.get("Id").getAsInt()));
            }
            JsonObject fold = new JsonObject();
            fold.addProperty("fold", current.has("fold") ? current.get("fold").getAsDouble() : 1.0);
            return state == 3 || state == 5 ? Call.ok(fold) : Call.ok(null);
        }
    }

    static JsonObject largeEntriesRule(Call call) {
        return Call.ok(new JsonPrimitive(LARGE_ENTRIES_RULE));
    }

    // ---- seller reward, points giving ----

    private static JsonObject sellerRow(Call call, String table) {
        JsonObject row = call.data.find(table, "seller_id", call.str("seller_id"));
        if (row == null) {
            return null;
        }
        JsonObject out = row.deepCopy();
        out.remove("seller_id");
        return out;
    }

    static JsonObject sellerReward(Call call) {
        JsonObject row = sellerRow(call, "seller_rewards");
        if (row == null) {
            JsonObject empty = new JsonObject();
            empty.addProperty("ach_i", "0");
            empty.addProperty("ach_r", "0");
            empty.addProperty("month_rty", "0");
            empty.addProperty("hstry_rty", "0");
            empty.add("salesarr", new JsonArray());
            return Call.ok(empty);
        }
        return Call.ok(row);
    }

    static JsonObject giveScore(Call call) {
        JsonObject row = sellerRow(call, "give_scores");
        return row == null ? Call.fail("暂无积分赠送信息") : Call.ok(row);
    }
}
