/*
 * Turns a tap on a main-page item into navigation, depending on which entity the listener was
 * built with. Each constructor stores the activity, one or two entities and the current user, and
 * onClick handles the first non-null entity in a fixed order. Legacy main-page entries and V2
 * goods or stage entities resolve to a numeric page code, and openByType maps that code to an
 * activity start, a network task or a broadcast. Pages that need a bound phone number go through
 * checkBindMobile, whose server reply opens either the binding screen or the target page.
 */
package h.a.a.mainpage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.activity.entity.StageV2Entity;
import com.elvelin.framework.annualmeeting.AnnualWebViewActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.datashare.AttrListActivity;
import com.elvelin.framework.group.GroupActivity;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.SquareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.zensanex.v2.MainActivity;
import com.elvelin.framework.store.StoreMainActivity;
import com.elvelin.framework.sydalio.SydaLioActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.vip.VipWebActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.ActivityStack;
import app.bounty.save.PlayEarnTask;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;

import org.json.JSONObject;

public class MainPageClickListener implements View.OnClickListener {
    public SuperActivity activity;
    /**
     * Also read directly by openByType for codes 34 and 35, which do nothing when the listener was
     * built from a V2 entity.
     */
    public MainPageEntity mainPageEntity;
    public SquareEntity squareEntity;
    public GuessLikeEntity guessLikeEntity;
    public MainPageV2Entity.MainPageV2GoodsEntity goodsEntity;
    public StageV2Entity stageEntity;
    /**
     * Loaded once per constructor and not reloaded on click; openByType reads its mobile number,
     * VIP flag and seller id.
     */
    public UserEntity user;

    public MainPageClickListener(SuperActivity activity, MainPageEntity mainPageEntity) {
        this.activity = activity;
        this.mainPageEntity = mainPageEntity;
        this.user = UserEntityStore.loadUserEntity();
    }

    /**
     * onClick checks mainPageEntity before squareEntity, so the shop-home branch runs only when
     * mainPageEntity is passed as null.
     */
    public MainPageClickListener(SuperActivity activity, MainPageEntity mainPageEntity, SquareEntity squareEntity) {
        this.activity = activity;
        this.mainPageEntity = mainPageEntity;
        this.squareEntity = squareEntity;
        this.user = UserEntityStore.loadUserEntity();
    }

    public MainPageClickListener(SuperActivity activity, GuessLikeEntity guessLikeEntity) {
        this.activity = activity;
        this.guessLikeEntity = guessLikeEntity;
        this.user = UserEntityStore.loadUserEntity();
    }

    public MainPageClickListener(SuperActivity activity, MainPageV2Entity.MainPageV2GoodsEntity entity) {
        this.activity = activity;
        this.goodsEntity = entity;
        this.user = UserEntityStore.loadUserEntity();
    }

    public MainPageClickListener(SuperActivity activity, StageV2Entity stageEntity) {
        this.activity = activity;
        this.stageEntity = stageEntity;
        this.user = UserEntityStore.loadUserEntity();
    }

    @Override
    public void onClick(View v) {
        if (mainPageEntity != null) {
            // Type 0 navigates by the sid page code; any other type starts the play-earn task for
            // the entry's Id instead.
            if (mainPageEntity.type == 0) {
                if (!TextUtils.isEmpty(mainPageEntity.sid)) {
                    // A sid that is not a number stays 0, for example "abc" gives 0. A seller
                    // account is then sent to WXEntryActivity, and anyone else reaches
                    // openByType(0), which matches no case and does nothing.
                    int sid = 0;
                    try {
                        sid = Integer.parseInt(mainPageEntity.sid);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Only code 1 (classify search) is open to seller accounts; every other code
                    // sends them to WXEntryActivity flagged as a tourist.
                    if (sid != 1) {
                        if (SellerUtils.isSellerAccount()) {
                            activity.startActivity(new Intent(activity, WXEntryActivity.class).putExtra("isTourist", true));
                            return;
                        }
                    }
                    // Legacy entries have no page title or staging flag, so null and 0 are passed.
                    openByType(sid, mainPageEntity.goods_id, null, 0);
                }

            } else {
                // The progress dialog is shown before the asynchronous request starts, so the user
                // sees a loading state while it runs.
                activity.showProgressDialog(R.string.loading);
                new PlayEarnTask().execute(activity, mainPageEntity.Id);
            }
        } else if (squareEntity != null) {
            activity.startActivity(new Intent(activity, ShopHomeActivity.class).putExtra("vid", squareEntity.vid).putExtra("name", squareEntity.name));
        } else if (guessLikeEntity != null) {
            activity.showProgressDialog(R.string.loading);
            new CommonTask(activity).requestGoodModel(String.valueOf(guessLikeEntity.goods_id));
        } else if (goodsEntity != null) {
            handleEntity(goodsEntity);
        } else if (stageEntity != null) {
            handleEntity(stageEntity);
        }
    }

    /**
     * Copies the jump, share and goods fields out of either V2 entity type, then dispatches on the
     * jump type. An object of any other type leaves type 0 and id null: seller accounts are
     * redirected, and for others parseInt(null) throws NumberFormatException, so nothing opens.
     */
    public final void handleEntity(Object o) {
        int type = 0;
        String id = null;
        String goodsId = null;
        String goodPageTitle = null;
        int isStaging = 0;
        String shareUrl = null;
        String shareImg = null;
        String shareContent = null;
        String shareTitle = null;

        try {
            if (o instanceof MainPageV2Entity.MainPageV2GoodsEntity) {
                MainPageV2Entity.MainPageV2GoodsEntity entity = (MainPageV2Entity.MainPageV2GoodsEntity) o;
                type = entity.jump_type;
                id = entity.jump_value;
                goodsId = entity.goods_id;
                goodPageTitle = entity.title;
                isStaging = entity.is_staging;
                shareUrl = entity.share_url;
                shareImg = entity.share_img;
                shareContent = entity.share_content;
                shareTitle = entity.share_title;
            } else if (o instanceof StageV2Entity) {
                StageV2Entity entity = (StageV2Entity) o;
                // Stage entities carry jump_type as a string; a non-numeric value ends the method
                // without any navigation. They have no goods id or staging flag, so those stay
                // null and 0.
                type = Integer.parseInt(entity.jump_type);
                id = entity.jump_value;
                goodPageTitle = entity.title;
                shareUrl = entity.share_url;
                shareImg = entity.share_img;
                shareContent = entity.share_content;
                shareTitle = entity.share_title;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Type 0 is a native page whose code is in jump_value. Unlike onClick, seller accounts are
        // blocked here for every code, including 1.
        if (type == 0) {
            if (SellerUtils.isSellerAccount()) {
                activity.startActivity(new Intent(activity, WXEntryActivity.class).putExtra("isTourist", true));
                return;
            }

            int jumpId;
            try {
                // jump_value must be a numeric page code, for example "32" gives openByType(32,
                // goodsId, title, isStaging).
                jumpId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            openByType(jumpId, goodsId, goodPageTitle, isStaging);

        } else if (type == 9 || type == 10 || type == 11) {//打开某个网页
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", id);
            // Share info is attached only when all four share fields are non-empty, so a partly
            // filled entity opens the page without sharing.
            if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareImg) && !TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(shareTitle)) {
                ShareInfo info = new ShareInfo();
                info.title = shareTitle;
                info.imgUrl = shareImg;
                info.shareUrl = shareUrl;
                info.content = shareContent;
                intent.putExtra("shareInfo", info);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * sid is the page code. id, goodPageTitle and isStaging are used only by codes 29 and 32, and
     * a code that matches no case does nothing.
     */
    public final void openByType(int sid, String id, String goodPageTitle, int isStaging) {
        switch (sid) {
            case 1:
                // Code 1 needs the stored "produbasecturl" preference; if it is absent or empty,
                // the tap is ignored.
                String productUrl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);

                if (TextUtils.isEmpty(productUrl))
                    return;

                activity.startActivity(new Intent(activity, ClassifySearchActivity.class).putExtra("UserEntity", user)
                        .putExtra("producturl", productUrl));
                break;
            case 3:
                // This case uses ProgressDialogHelper rather than the activity's own dialog; the
                // recharge request is left to handle it.
                ProgressDialogHelper.showProgress(activity, activity.getString(R.string.loading));
                new CommonTask(activity).requestRechargeEnable();
                break;
            case 4:
                activity.startActivity(new Intent(activity, ToMakeMoneyActivity.class).putExtra("UserEntity", user));
                break;
            case 5:
                // Codes 5, 7, 11, 12 and 34 open their page directly only when the user has a
                // mobile number. Otherwise checkBindMobile is called with a page id: 5 uses "3", 7
                // uses "15", 11 uses "20", 12 uses "21" and 34 uses the entry's sid.
                if (!TextUtils.isEmpty(user.getMobile())) {
                    activity.startActivity(new Intent(activity, PrivateMoneyActivity.class).putExtra("UserEntity", user));
                } else {
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("3", "");
                }
                break;
            case 6://摇一摇
                activity.startActivity(new Intent(activity, MyShakeActivity.class).putExtra("UserEntity", user)
                        .putExtra("Bountyid", "5").putExtra("Bountytype_id", "5")
                        .putExtra("Ixsania_name", "摇一摇"));
                break;
            case 7:
                // With a mobile number code 7 opens nothing. Without one, the "15" reply can only
                // lead to the binding screen.
                if (!TextUtils.isEmpty(user.getMobile())) {
                    // 已绑定手机号时不做处理
                } else {
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("15", "");
                }
                break;
            case 8://积分兑换
            case 27:
                activity.startActivity(new Intent(activity, ScoreShoppingActivity.class));
                break;
            case 10:
                String urls = null;
                // is_vip equal to 1 picks the VIP shop page, and any other value picks the entry
                // page; both URLs carry the user's seller id.
                if (user.is_vip == 1) {//用户为vip用户
                    urls = ApiConstants.webBaseUrl + "/vip/shop_vip.html?seller_id=" + user.getSeller_id();
                } else {//用户不为vip用户
                    urls = ApiConstants.webBaseUrl + "/vip/entry_no_vip.html?vip=0&seller_id=" + user.getSeller_id();
                }
                activity.startActivity(new Intent(activity, VipWebActivity.class)
                        .putExtra("url", urls));
                break;
            case 11://转赚
                if (!TextUtils.isEmpty(user.getMobile())) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                } else {
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("20", "");
                }
                break;
            case 12:
                // The stored login name and password go into the query string. Uri.encode escapes
                // characters such as & and =, so the values cannot break the parameters; usetype
                // is added unencoded.
                String seller_id = PrefsManager.getInstance().getPrefs().getString("euserName", "");
                String pwd = PrefsManager.getInstance().getPrefs().getString("epwd", "");
                String usetype = PrefsManager.getInstance().getPrefs().getString("usertype", "0");

                String indiana_url = ApiConstants.webBaseUrl + "/b_baby/indiana/app.html?seller_id="
                        + user.getSeller_id() + "&username="
                        + Uri.encode(seller_id) + "&pwd=" + Uri.encode(pwd) + "&usetype="
                        + usetype + "#!/";
                if (!TextUtils.isEmpty(user.getMobile())) {
                    activity.startActivity(new Intent(activity, WebViewActivity.class)
                            .putExtra("url", indiana_url).putExtra("hideTitle", true));
                } else {
                    activity.showProgressDialog(R.string.loading);
                    // The built URL is handed over so that checkBindMobile can open it when the
                    // server reports page "21" as reachable.
                    checkBindMobile("21", indiana_url);
                }
                break;
            case 25:
                activity.startActivity(new Intent(activity, GroupActivity.class));
                break;

            case 26:
                activity.startActivity(new Intent(activity, LotteryDrawActivity.class));
                break;

            case 28:
                activity.startActivity(new Intent(activity, StoreMainActivity.class));
                break;

            case 33:
                // The activity stack is returned to TabActivity first, then a broadcast asks it to
                // switch to tab item 1 with smooth scrolling.
                ActivityStack.getInstance().backTo(TabActivity.class);
                activity.sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 1).putExtra("smoothScroll", true));
                break;

            case 30://视频主题街
                activity.startActivity(new Intent(activity, SydaLioActivity.class).putExtra("STATE", "972").putExtra("TITLE", "视频会员"));
                break;

            case 31://集米
                // Code 31 depends on the stored "JIMI_URL" preference; if it is absent or empty,
                // the tap is ignored.
                String jimiUrl = PrefsManager.getInstance().getPrefs().getString("JIMI_URL", null);

                if (TextUtils.isEmpty(jimiUrl))
                    return;

                activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", jimiUrl));
                break;
            case 29:
                // Code 29 uses id as the STATE extra; from onClick this is the entry's goods_id.
                // An empty id opens nothing.
                if (TextUtils.isEmpty(id)) return;
                activity.startActivity(new Intent(activity, SydaLioActivity.class).putExtra("STATE", id).putExtra("TITLE", goodPageTitle));
                break;
            case 32:
                if (TextUtils.isEmpty(id)) return;
                activity.showProgressDialog(R.string.loading);
                // The goods request carries the staging flag, which is 0 for legacy entries and
                // comes from the entity for V2 goods.
                new CommonTask(activity).requestGoodModelWithStaging(id, isStaging);
                break;
            case 34:
                if (!TextUtils.isEmpty(user.getMobile())) {
                    activity.startActivity(new Intent(activity, AttrListActivity.class));
                } else {
                    // The sid of the main-page entry serves as the page id. A V2 entity without a
                    // mobile number returns before any dialog is shown.
                    if (mainPageEntity == null) {
                        return;
                    }
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile(mainPageEntity.sid, "");
                }
                break;
            case 35://年会邀请函
                // The invitation URL exists only on legacy main-page entries, so code 35 coming
                // from a V2 entity does nothing.
                if (mainPageEntity == null) {
                    return;
                }
                activity.startActivity(new Intent(
                        activity, AnnualWebViewActivity.class
                ).putExtra("url", mainPageEntity.url_address));
                break;
            case 36://领券中心
                activity.startActivity(new Intent(
                        activity, CouponCenterActivity.class
                ).putExtra("tab", 1));
                break;
        }
    }

    /**
     * 查询是否绑定手机号，未绑定时跳转绑定页面，已绑定时按 page_id 打开对应页面
     */
    public final void checkBindMobile(final String page_id, final String url) {
        try {
            final JSONObject obj = new JSONObject();

            // The request body names the action, the seller id from the "euserId" preference
            // (empty if unset) and the page id, and is posted to sellerActionPath on apiBaseUrl.
            obj.put("sellerAction", "get_bind_mobile");
            obj.put("seller_id", PrefsManager.getInstance().getPrefs().getString("euserId", ""));
            obj.put("page_id", page_id);

            String params = obj.toString();
            AsyncHttpUtils.getInstance().post2(params, ApiConstants.sellerActionPath, ApiConstants.apiBaseUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, final String data, Throwable error) {
                    try {
                        // Every caller shows the activity's progress dialog before calling this,
                        // so it is hidden first, whatever the outcome.
                        activity.hideProgressDialog();
                        if (data != null) {
                            JSONObject o = new JSONObject(data);
                            // Code "0000" means success, and Data holds a JSON object encoded as a
                            // string that must be parsed again. Any other code shows the server's
                            // Message as a toast.
                            if (o.getString("Code").equals("0000")) {
                                JSONObject object = new JSONObject(o.getString("Data"));
                                String is_bind_mobile = object.getString("is_bind_mobile");
                                // text_points is saved on every successful reply, whatever the
                                // binding state.
                                PrefsManager.getInstance().putString2("New_Tourist_login", object.getString("text_points"));
                                // "1" opens the binding screen with request code 6 and the page
                                // id, so the result comes back to the activity. "0" opens the page
                                // for that id, and any other value does nothing.
                                if (is_bind_mobile.equals("1")) {
                                    activity.startActivityForResult(
                                            new Intent(activity, UserBandPhoneActivity.class).
                                                    putExtra("page_id", page_id), 6);
                                } else if (is_bind_mobile.equals("0")) {
                                    // Page "15" opens nothing, and PrivateMoneyActivity is started
                                    // here without the UserEntity extra that code 5 passes.
                                    if (page_id.equals("21")) {
                                        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url).putExtra("hideTitle", true));
                                    } else if (page_id.equals("15")) {
                                    } else if (page_id.equals("3")) {
                                        activity.startActivity(new Intent(activity, PrivateMoneyActivity.class));
                                    } else if (page_id.equals("20")) {
                                        activity.startActivity(new Intent(activity, MainActivity.class));
                                    } else if (page_id.equals("29") || page_id.equals("34")) {
                                        activity.startActivity(new Intent(activity, AttrListActivity.class));
                                    }
                                }
                            } else {
                                activity.showToast(o.getString("Message"));
                            }
                        } else {
                            activity.showToast(R.string.dataerr);
                        }
                    } catch (Exception e) {
                        // Missing keys or a non-JSON reply end here after the dialog is already
                        // hidden, so the user gets no message.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
