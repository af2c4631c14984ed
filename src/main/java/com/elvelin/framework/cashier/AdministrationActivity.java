/*
 * Lists the shop's sellers with name, income, sales count and role, fetched from the reward-task
 * API. A tapped row opens SellerDetailActivity, and the toolbar option text opens AddActivity.
 * onCreate builds the toolbar and RecyclerView, loads the stored user, then calls
 * getShopInfodyList. That method posts a JSON request and, on success, attaches a new ShopAdapter
 * over the response data. ShopAdapter is an inner class so it can use the activity's getString for
 * its format strings.
 */
package com.elvelin.framework.cashier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.ShopInfodyResponse;
import com.elvelin.framework.cashier.response.entity.ShopInfodyEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.List;

public class AdministrationActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Has no adapter until a successful response arrives, so it shows nothing before then or after
     * a failure.
     */
    private RecyclerView mRecyclerView;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_administration);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // The toolbar's params are set back unchanged; the cast needs the toolbar to sit inside an
        // AppBarLayout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);

        this.setSupportActionBar(toolbar);
        // Only the custom action-bar view is shown, hiding the default title and home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View ac_view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        ac_view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams ac_layout_params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(ac_view, ac_layout_params);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.cashier_administration_title);
        TextView option_text = (TextView) findViewById(R.id.option_text);
        // Option text is white to stand out on the toolbar; taps are handled by the option_text
        // case in onClick.
        option_text.setTextColor(getResources().getColor(R.color.white));
        option_text.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        // Tells RecyclerView that adapter changes won't change its own size, so it can skip a
        // relayout on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must be loaded before getShopInfodyList runs, because the request reads seller_id and
        // shopid from it.
        userEntity = UserEntityStore.loadUserEntity();

        getShopInfodyList();
    }

    /**
     * Builds the request body with the action name, the user's seller and shop ids, and the keeper
     * id of the application's current shop value. It posts the body to REWARD_TASK_PATH with
     * NEW_VERSION and shows a progress dialog until the callback runs.
     */
    private void getShopInfodyList() {
        showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RewardTaskAction", "getshopinfodylist");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        jsonObject.addProperty("shopid", userEntity.shopid);
        // The global shop value must already be set when this screen opens; a null value throws
        // here, before the request is sent.
        jsonObject.addProperty("tsp_shopid", ((MaisidiApplication) getApplication()).getGlobalData().getShopID().getValue().shopkeeperid);
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.NEW_VERSION, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    // Hidden first so the dialog goes away whether parsing succeeds, the server
                    // reports an error or binding throws.
                    hideProgressDialog();
                    ShopInfodyResponse response = JsonUtils.fromJson(s, ShopInfodyResponse.class);
                    // Success needs a parsed response with a non-empty Code and isSuccess() true.
                    // Otherwise the server's Message is toasted, or requesterror when there is
                    // none.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // A fresh adapter is built per response; a null Data gives 0 rows through
                        // getItemCount.
                        ShopAdapter adapter = new ShopAdapter(AdministrationActivity.this, response.Data);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    // Any exception inside the callback is printed and swallowed, leaving the list
                    // as it was and showing no toast.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                this.onBackPressed();
                break;
            case R.id.option_text:
                // The toolbar option text opens the add screen, started from the application
                // context.
                startActivity(new Intent(getApplicationContext(), AddActivity.class));
                break;
        }
    }

    /**
     * RecyclerView adapter over the seller entries. It is non-static so it can reach the
     * activity's getString for its text templates.
     */
    public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {

        public Context context;
        public LayoutInflater inflater;
        public List<ShopInfodyEntity> shops;

        public ShopAdapter(Context context, List<ShopInfodyEntity> shops) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.shops = shops;
        }

        @Override
        public ShopViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating without a parent drops the layout's root params, so ShopViewHolder sets
            // its own width and height.
            View view = inflater.inflate(R.layout.activity_cashier_administration_item, null);
            return new ShopViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShopViewHolder viewHolder, int i) {
            final ShopInfodyEntity entity = shops.get(i);
            // The listener is rebound on each bind so a recycled holder opens the detail screen
            // for its current entity, passed as the "entity" extra.
            viewHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, SellerDetailActivity.class).putExtra("entity", entity));
                }
            });
            viewHolder.sellerName.setText(String.format(getString(R.string.cashier_administration_item_sellername), entity.sellername));
            // The template takes income first and sales count second, in that order.
            viewHolder.income.setText(String.format(getString(R.string.cashier_administration_item_income), entity.income, entity.salesnum));
            viewHolder.sellerType.setText(entity.sellertype);
            // The shop-owner icon is used only when sellertype exactly equals the literal; empty,
            // null or any other value gets the clerk icon.
            viewHolder.sellerTypeIcon.setImageResource(!TextUtils.isEmpty(entity.sellertype) && TextUtils.equals(entity.sellertype, "店长") ? R.drawable.cashier_shopowner : R.drawable.cashier_clerk);
        }

        @Override
        public int getItemCount() {
            // A null Data list yields 0 rows instead of throwing.
            return shops != null ? shops.size() : 0;
        }

        public class ShopViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout content;
            public TextView sellerName;
            public TextView income;
            public TextView sellerType;
            public ImageView sellerTypeIcon;

            public ShopViewHolder(View view) {
                super(view);
                // Full width and content height replace the params lost by inflating without a
                // parent.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                content = (LinearLayout) view.findViewById(R.id.content);
                sellerName = (TextView) view.findViewById(R.id.sellername);
                income = (TextView) view.findViewById(R.id.income);
                sellerType = (TextView) view.findViewById(R.id.sellertype);
                sellerTypeIcon = (ImageView) view.findViewById(R.id.sellertype_icon);
            }
        }
    }
}
