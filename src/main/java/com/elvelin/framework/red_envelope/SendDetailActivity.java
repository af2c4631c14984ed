/*
 * Shows the detail of one sent red envelope round. The SendEntity passed in the intent is stored
 * in the view model. Its config list fills the upper list and is summed into a total count and
 * amount. A server request keyed by the seller id and that entity's round then fills the lower
 * list. The send value must be in the view model before the totals and the request read it, so
 * setSend runs before either.
 */
package com.elvelin.framework.red_envelope;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.red_envelope.entity.ConfigEntity;
import com.elvelin.framework.red_envelope.entity.SendEntity;
import com.elvelin.framework.red_envelope.response.DetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.viewmodel2.RedEnvelopeViewModel;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.List;

public class SendDetailActivity extends SuperActivity {

    // model
    private RedEnvelopeViewModel redEnvelopeModel;
    /**
     * Loaded in onCreate; its seller id is sent with the detail request.
     */
    private UserEntity userEntity;

    @BindView(R.id.actionbar_back)
    public ImageView actionbar_back;
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(R.id.sendList)
    public RecyclerView sendList;
    @BindView(R.id.total_count)
    public TextView total_count;
    @BindView(R.id.total_amount)
    public TextView total_amount;
    @BindView(R.id.llyt_get)
    public LinearLayout llyt_get;
    @BindView(R.id.getList)
    public RecyclerView getList;

    /**
     * Wired to the back view by the binding class; does the same as the system back key.
     */
    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_detail);

        // actionbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) (toolbar.getLayoutParams());
        toolbar.setLayoutParams(toolbarLayoutParams);
        setSupportActionBar(toolbar);
        // Only the custom-view option is set, so the bar shows the inflated actionbar_view and
        // hides the default title and home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);

        // Runs after both setContentView and setCustomView, so views from the content layout and
        // the custom bar are attached when the required lookups run; a missing one throws here.
        ButterKnife.bind(this);

        actionbar_title.setText(R.string.red_envelope_v2_detail_title);

        // data
        userEntity = UserEntityStore.loadUserEntity();

        // model
        redEnvelopeModel = ViewModelProviders.of(this, new RedEnvelopeViewModel.RedEnvelopeViewModelFactory(this.getApplication())).get(RedEnvelopeViewModel.class);

        // The totals and the request below both read the send value from the view model, so it is
        // stored there before either runs.
        if (getIntent().hasExtra("sendEntity"))
            redEnvelopeModel.setSend((SendEntity) getIntent().getSerializableExtra("sendEntity"));

        {
            sendList.setHasFixedSize(true);
            sendList.setItemAnimator(new DefaultItemAnimator());
            sendList.setLayoutManager(new LinearLayoutManager(this));
            // Nested scrolling is off, so drags on this list are not passed on as nested scrolls
            // to a parent.
            sendList.setNestedScrollingEnabled(false);
        }

        {
            getList.setHasFixedSize(true);
            getList.setItemAnimator(new DefaultItemAnimator());
            getList.setLayoutManager(new LinearLayoutManager(this));
            getList.setNestedScrollingEnabled(false);
        }

        // init data
        SendEntity sendEntity = redEnvelopeModel.getSendLiveData().getValue();
        DetailSendAdapter adapter = new DetailSendAdapter(this, sendEntity.list);
        sendList.setAdapter(adapter);

        int count = 0;
        int amount = 0;
        List<ConfigEntity> entities = sendEntity.list;

        // Each config adds totalAmount minus amount to the count and that difference times value
        // to the amount, e.g. totalAmount 10, amount 4, value 20 adds 6 and 120.
        for (ConfigEntity entity : entities) {
            int itemCount = entity.totalAmount - entity.amount;

            count += itemCount;
            amount += itemCount * entity.value;
        }

        total_count.setText(String.valueOf(count));
        total_amount.setText(String.valueOf(amount));

        // Started after the upper list and totals are filled, so they show before the network
        // answers.
        this.get_redenvelope_detail();
    }

    /**
     * Posts the get_redenvelope_detail action with the seller id and the round of the stored send
     * entity, then fills the lower list from the reply.
     */
    private void get_redenvelope_detail() {
        final JsonObject params = new JsonObject();

        params.addProperty("RedEnvelopeAction", "get_redenvelope_detail");
        params.addProperty("dxm_seller", userEntity.getSeller_id());

        // round
        params.addProperty("round", redEnvelopeModel.getSendLiveData().getValue().round);

        AsyncHttpUtils.getInstance().post2(params.toString(), "RewardMainService", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                try {
                    DetailResponse response = JsonUtils.fromJson(content, DetailResponse.class);
                    // A null parse, an empty Code or isSuccess false is a failure: the server
                    // Message is toasted when present, otherwise the generic request error string,
                    // and the lower list is left untouched.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response == null || TextUtils.isEmpty(response.Message))
                            SendDetailActivity.this.showToast(R.string.requesterror);
                        else
                            SendDetailActivity.this.showToast(response.Message);
                        return;
                    }

                    // The lower section is shown only when the reply has at least one entry; a
                    // null or empty list hides it.
                    SendDetailActivity.this.llyt_get.setVisibility(response.Data.list != null && response.Data.list.size() > 0 ? View.VISIBLE : View.GONE);
                    DetailGetAdapter adapter = new DetailGetAdapter(SendDetailActivity.this, response.Data.list);
                    getList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
