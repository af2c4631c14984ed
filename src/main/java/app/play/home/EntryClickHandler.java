/*
 * Routes a click on a home entry, which is a key/value pair, to a screen. Key "-1" does nothing,
 * and key "11" opens the value as a URL in WebViewActivity. Any other key switches on the value.
 * Some values launch an activity directly; others need a bound phone or a recharge check and ask
 * the EntryPresenter this handler creates to query the server first. The presenter's callbacks
 * return into handleBandPhoneResult or openRecharge, and loading and message calls are forwarded
 * to an optional parent view.
 */
package app.play.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.group.GroupActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.repository.bean.response.GetRechargeEnableResponse;
import com.elvelin.framework.evlazo.activity.ScoreShoppingActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.zensanex.v2.MainActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;

import app.api.ApiConstants;
import app.repository.RepositoryProvider;
import app.util.PrefsManager;

public class EntryClickHandler implements View.OnClickListener, BaseView<EntryPresenter> {

    public Activity activity;
    /**
     * May stay null. Loading indicators and messages are then dropped silently.
     */
    public BaseView<?> parentView;
    public KeyValue<String, String> entry;
    public UserEntity user;

    public EntryPresenter presenter;

    public EntryClickHandler(Activity activity, BaseView<?> parentView, KeyValue<String, String> entry, UserEntity user) {
        this(activity, entry, user);
        // The parent is attached after the other constructor has already built the presenter.
        setParentView(parentView);
    }

    public EntryClickHandler(Activity activity, KeyValue<String, String> entry, UserEntity user) {
        this.activity = activity;
        this.entry = entry;
        this.user = user;

        // Each handler owns a presenter built on a repository for this activity; setPresenter can
        // replace it.
        presenter = new EntryPresenter(this, RepositoryProvider.createRepository(activity), user);
    }

    @Override
    public EntryPresenter getPresenter() {
        return presenter;
    }

    public void onEntrySelected(View view, KeyValue<String, String> entry) {
        // The stored entry is replaced, so later plain clicks also use the new entry.
        this.entry = entry;
        this.onClick(view);
    }

    public void handleBandPhoneResult(GetBandPhoneResponse.Data item, String formerPage) {
        // text_point is saved before the bind check, so it is stored for every reply.
        PrefsManager.getInstance().putString2("New_Tourist_login", item.text_point);
        // 1 opens the phone-binding screen with request code 6, so the result returns to the
        // activity's onActivityResult. 0 continues to the page that asked. Any other value does
        // nothing.
        if (item.is_bind_mobile == 1) {
            Intent intent2 = new Intent(activity, UserBandPhoneActivity.class);
            intent2.putExtra("page_id", formerPage);
            activity.startActivityForResult(intent2, 6);
        } else if (item.is_bind_mobile == 0) {
            // The page ids match what onClick sends: value "5" sends "3", value "7" sends "15",
            // and value "11" sends "20".
            if ("21".equals(formerPage)) {
                SharedPreferences prefs = PrefsManager.getInstance().getPrefs();
                String euserName = prefs.getString("euserName", "");
                String epwd = prefs.getString("epwd", "");
                String usertype = prefs.getString("usertype", "0");
                // Stored username, password and user type are URL-encoded so characters such as &
                // or # stay inside their query values. The "#!/" fragment is appended after the
                // query.
                String qddMobUrl = ApiConstants.WEB_HOST + "/b_baby/indiana/app.html?seller_id=" + user.getSeller_id()
                        + "&username=" + Uri.encode(euserName) + "&pwd=" + Uri.encode(epwd) + "&usetype=" + Uri.encode(usertype) + "#!/";
                activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", qddMobUrl).putExtra("hideTitle", true));
            } else if ("15".equals(formerPage)) {
                // 不跳转
            } else if ("3".equals(formerPage)) {
                Intent intent5 = new Intent(activity, PrivateMoneyActivity.class);
                activity.startActivity(intent5);
            } else if ("20".equals(formerPage)) {
                Intent intent5 = new Intent(activity, MainActivity.class);
                activity.startActivity(intent5);
            }
        }
    }

    public void openRecharge(GetRechargeEnableResponse.Data item) {
        Intent intent = new Intent(activity, NewRechargeAndFlowActivity.class);
        // Both recharge flags from the server reply are passed to the recharge screen unchanged.
        intent.putExtra("UyouRecharge", item.UyouRecharge);
        intent.putExtra("FlowRecharge", item.FlowRecharge);
        activity.startActivity(intent);
    }

    public void setParentView(BaseView<?> view) {
        this.parentView = view;
    }

    @Override
    public void setPresenter(EntryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // A missing entry, or an empty key or value, makes the click a no-op.
        if (entry == null) {
            return;
        }
        if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
            return;
        }

        // The "-1" and "11" keys are checked first. Only other keys reach the switch on the value,
        // and a value that matches no case does nothing.
        if ("-1".equals(entry.getKey())) {
            // 不跳转
        } else if ("11".equals(entry.getKey())) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", entry.getValue());
            activity.startActivity(intent);
        } else {
            switch (entry.getValue()) {
                case "1": { // 产品列表
                    SharedPreferences sp = PrefsManager.getInstance().getPrefs();
                    // The product list opens only when the "produbasecturl" preference is
                    // non-empty; otherwise the click does nothing.
                    String producturl = sp.getString("produbasecturl", null);
                    if (!TextUtils.isEmpty(producturl)) {
                        Intent intent = new Intent(activity, ClassifySearchActivity.class);
                        intent.putExtra("UserEntity", user);
                        intent.putExtra("producturl", producturl);
                        activity.startActivity(intent);
                    }
                    break;
                }
                case "6": { // 摇一摇
                    Intent shakeIntent = new Intent(activity, MyShakeActivity.class);
                    shakeIntent.putExtra("UserEntity", user);
                    shakeIntent.putExtra("Bountyid", "5");
                    shakeIntent.putExtra("Bountytype_id", "5");
                    shakeIntent.putExtra("Ixsania_name", "摇一摇");
                    activity.startActivity(shakeIntent);
                    break;
                }
                case "7":
                    // When a mobile number is already present, value "7" does nothing at all.
                    if (TextUtils.isEmpty(user.getMobile())) {
                        presenter.requestBandPhone("15");
                    }
                    break;
                case "11": {
                    if (TextUtils.isEmpty(user.getMobile())) {
                        presenter.requestBandPhone("20");
                    } else {
                        Intent momentIntent = new Intent(activity, MainActivity.class);
                        activity.startActivity(momentIntent);
                    }
                    break;
                }
                case "4": {
                    activity.startActivity(new Intent(activity, ToMakeMoneyActivity.class).putExtra("UserEntity", user));
                    break;
                }
                case "5": { // 私密钱包
                    if (TextUtils.isEmpty(user.getMobile())) {
                        presenter.requestBandPhone("3");
                    } else {
                        activity.startActivity(new Intent(activity, PrivateMoneyActivity.class).putExtra("UserEntity", user));
                    }
                    break;
                }
                case "3": { // 充值中心
                    // Recharge always goes through the server check. The screen opens only from a
                    // successful RechargeEnableCallback.
                    presenter.requestRechargeEnable();
                    break;
                }
                case "25": { // 拼团活动
                    Intent intent4 = new Intent(activity, GroupActivity.class);
                    activity.startActivity(intent4);
                    break;
                }
                case "26": { // 趣抽奖
                    Intent luckIntent = new Intent(activity, LotteryDrawActivity.class);
                    luckIntent.putExtra("UserEntity", user);
                    activity.startActivity(luckIntent);
                    break;
                }
                case "27": { // 积分商城
                    Intent scoreIntent = new Intent(activity, ScoreShoppingActivity.class);
                    activity.startActivity(scoreIntent);
                    break;
                }
                case "28": {
                    Intent taskIntent = new Intent(activity, TaskActivity.class);
                    activity.startActivity(taskIntent);
                    break;
                }
                case "29": {
                    Intent duanhuanIntent = new Intent(activity, MyDuanHuanActivity.class);
                    duanhuanIntent.putExtra("UserEntity", user);
                    activity.startActivity(duanhuanIntent);
                    break;
                }
            }
        }
    }

    @Override
    public void showLoading(int type) {
        // Forwarded only when a parent view was supplied; the same holds for showMsg and
        // stopLoading.
        if (parentView != null) {
            parentView.showLoading(type);
        }
    }

    @Override
    public void showMsg(String message) {
        if (parentView != null) {
            parentView.showMsg(message);
        }
    }

    @Override
    public void stopLoading(int type) {
        if (parentView != null) {
            parentView.stopLoading(type);
        }
    }

}
