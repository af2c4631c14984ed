/*
 * Fetches the seller's reward summary with one post through AsyncHttpUtils and shows it in header
 * TextViews and a RecyclerView. onCreate binds the views, loads the stored user and starts the
 * first load with the spinner on, and pull-to-refresh repeats load. A successful reply goes to
 * show, which fills the header and hands the rows built by SellerRewardData.toItems to
 * SellerRewardAdapter. Any other reply ends in a toast.
 */
package com.elvelin.framework.reward2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 销售奖励: this month's expected reward, the total so far, the achievement and its factor, and one
 * row per sales item (sold count, royalty, profit) followed by a remark on how rewards are worked
 * out. Request: RetailAction "get_seller_reward" with the seller id; reply: SellerRewardRes.
 */
public class SellerRewardActivity extends SuperActivity {

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.appBarLayout)
    public AppBarLayout appBarLayout;
    @BindView(butterknife.R.id.title)
    public TextView title;
    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.total)
    public TextView total;
    @BindView(R.id.achievement)
    public TextView achievement;
    @BindView(R.id.factor)
    public TextView factor;
    @BindView(R.id.rv)
    public RecyclerView rv;

    private SellerRewardAdapter adapter;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_reward);
        // Binding must follow setContentView and come before any of the bound fields is used
        // below.
        ButterKnife.bind(this);
        userEntity = UserEntityStore.loadUserEntity();
        title.setText("销售奖励");
        adapter = new SellerRewardAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // Turned on by hand for the first load, because the refresh listener fires only when the
        // user pulls.
        swipeRefreshLayout.setRefreshing(true);
        load();
    }

    private void load() {
        JsonObject param = new JsonObject();
        param.addProperty("RetailAction", "get_seller_reward");
        // With no stored user the request goes out with an empty seller id.
        param.addProperty("seller_id", userEntity == null ? "" : userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(param.toString(), "RetailMainService", ApiConstants.RETAIL_ACTION, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                // Stopped before parsing, so the spinner ends on success and failure alike.
                swipeRefreshLayout.setRefreshing(false);
                // A null body skips parsing and falls through to the generic error toast.
                SellerRewardRes res = content == null ? null : JsonUtils.fromJson(content, SellerRewardRes.class);
                // Only a successful reply with Data changes the screen. Otherwise the server's
                // Message is preferred, then the generic request-error string, and what was shown
                // before stays.
                if (res != null && res.isSuccess() && res.Data != null) {
                    show(res.Data);
                } else if (res != null && !TextUtils.isEmpty(res.Message)) {
                    showToast(res.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    private void show(SellerRewardRes.Data data) {
        // month_rty fills the large amount; the other header lines put their label in front of the
        // value.
        amount.setText(orZero(data.month_rty));
        total.setText("历史总收益：" + orZero(data.hstry_rty));
        achievement.setText("业绩：" + orZero(data.ach_i));
        factor.setText("系数：" + orZero(data.ach_r));
        adapter.setData(SellerRewardData.toItems(data));
    }

    /**
     * Null or empty becomes "0", so a missing achievement shows as "业绩：0" instead of a blank.
     */
    static String orZero(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    public void close() {
        finish();
    }

    /**
     * Opens the reward rules page in WebViewActivity, with the address built by ApiConstants.page.
     */
    public void more() {
        startActivity(new Intent(this, WebViewActivity.class)
                .putExtra("title", "奖励说明")
                .putExtra("url", ApiConstants.page("/reward/rule.html")));
    }

    /**
     * The rows of the list, built from the reply: one RewardDetail per sales item, then one
     * RewardRemark.
     */
    public static class SellerRewardData {

        /**
         * Expects non-null data. A null salesarr yields only the remark, while two sales items
         * yield three rows with the remark last.
         */
        public static List<RewardItem> toItems(SellerRewardRes.Data data) {
            List<RewardItem> items = new ArrayList<RewardItem>();
            if (data.salesarr != null) {
                for (SellerRewardRes.Data.RewardItem s : data.salesarr) {
                    RewardDetail d = new RewardDetail();
                    d.icoUrl = s.icon;
                    d.name = s.name;
                    // A detail row's headline amount is its profit, which also appears again as
                    // the third sub-item.
                    d.amount = orZero(s.profit);
                    d.subItems = new ArrayList<RewardDetail.SubItem>();
                    d.subItems.add(new RewardDetail.SubItem("销量", orZero(s.snum)));
                    d.subItems.add(new RewardDetail.SubItem("提成", orZero(s.royalty)));
                    d.subItems.add(new RewardDetail.SubItem("收益", orZero(s.profit)));
                    items.add(d);
                }
            }
            RewardRemark remark = new RewardRemark();
            // The remark uses a bundled drawable and no icoUrl, while detail rows carry the item's
            // icon address and leave icoResId at 0.
            remark.icoResId = R.drawable.ico_default_gray;
            remark.name = "说明";
            remark.content = "奖励 = 业绩 × 系数，本月预计收益以月底结算为准。";
            items.add(remark);
            return items;
        }

        public static class RewardDetail implements RewardItem {
            public int icoResId;
            public String icoUrl;
            public String name;
            public String amount;
            public List<SubItem> subItems;

            @Override
            public int getType() {
                return 1;
            }

            public static class SubItem {
                public String name;
                public String value;

                public SubItem(String name, String value) {
                    this.name = name;
                    this.value = value;
                }
            }
        }

        public static class RewardRemark implements RewardItem {
            public int icoResId;
            public String icoUrl;
            public String name;
            public String content;

            @Override
            public int getType() {
                return 2;
            }
        }
    }
}
