/*
 * Configures a red-envelope round: it loads the round's envelope list from the reward service,
 * lets the user edit per-envelope counts through ConfigAdapter, and shows totals. Then it either
 * creates a round or adjusts an existing one before opening CodeActivity. The partyid and roundid
 * from the last fetch are kept in RedEnvelopeViewModel's message and url slots. send and reset
 * read them back from there. Every request posts a JSON body with a RedEnvelopeAction name and the
 * seller id to ApiConstants.rewardUrl. Most successful calls end by re-fetching the round so the
 * list and view model match the server.
 */
package com.elvelin.framework.red_envelope;

import android.content.Intent;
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
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.red_envelope.entity.ConfigEntity;
import com.elvelin.framework.red_envelope.response.ConfigResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.ConfirmDialog;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.viewmodel2.RedEnvelopeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are injected by ConfigActivity_ViewBinding when ButterKnife.bind runs, so none of these
 * fields can be used before that point in onCreate.
 */
public class ConfigActivity extends SuperActivity {
    @BindView(R.id.actionbar_back)
    public ImageView actionbar_back;
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(R.id.option_text)
    public TextView option_text;
    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;

    @BindView(R.id.llyt_total_data)
    public LinearLayout llyt_total_data;
    @BindView(R.id.send_count)
    public TextView send_count;
    @BindView(R.id.send_amount)
    public TextView send_amount;
    @BindView(R.id.left_count)
    public TextView left_count;
    @BindView(R.id.left_amount)
    public TextView left_amount;
    @BindView(R.id.count)
    public TextView count;
    @BindView(R.id.send)
    public TextView send;

    private UserEntity userEntity;
    private RedEnvelopeViewModel redEnvelopeModel;
    /**
     * Owns the editable ConfigEntity list; this activity clears and refills the list in place, and
     * sends it to the server.
     */
    public ConfigAdapter adapter;

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        // Routes the toolbar back arrow through the overridden onBackPressed, so it shows the same
        // exit confirmation as the system back key.
        onBackPressed();
    }

    @OnClick(R.id.option_text)
    public void option_text() {
        startActivity(new Intent(this, SendListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_config);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.actionbar_view, null);
        view.setBackgroundColor(getResources().getColor(R.color.red_custom8));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layoutParams);
        // Bind only after the custom action bar view is attached, because actionbar_back,
        // actionbar_title and option_text live in that inflated layout and the binding looks them
        // up as required views.
        ButterKnife.bind(this);

        actionbar_back.setImageResource(R.drawable.ic_menu_back_red);
        actionbar_title.setText(R.string.cashier_v2_red_envelope_title);
        actionbar_title.setTextColor(getResources().getColor(R.color.white));
        option_text.setVisibility(View.VISIBLE);
        option_text.setText(R.string.red_envelope_v2_text);
        option_text.setTextColor(getResources().getColor(R.color.white));

        // Every request reads the seller id from this entity, so it must be loaded before the
        // first get_redenvelope_round call below.
        userEntity = UserEntityStore.loadUserEntity();
        redEnvelopeModel = ViewModelProviders.of(this, new RedEnvelopeViewModel.RedEnvelopeViewModelFactory(getApplication())).get(RedEnvelopeViewModel.class);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        // The config callback shows or hides the totals panel, enables send, and recomputes totals
        // whenever the adapter reports a change. The count callbacks only toggle and fill the
        // separate count badge.
        adapter = new ConfigAdapter(this, new ConfigAdapter.OnConfigListener() {
            @Override
            public void onConfig(boolean config) {
                llyt_total_data.setVisibility(config ? View.VISIBLE : View.GONE);
                send.setEnabled(config);
                calculate();
            }
        }, new ConfigAdapter.OnShowCountListener() {
            @Override
            public void onShow(int data) {
                count.setVisibility(View.VISIBLE);
                count.setText(String.valueOf(data));
            }

            @Override
            public void onHide() {
                count.setVisibility(View.GONE);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // With reset true, the first fetch cancels any round that already exists on the server, so
        // the screen opens on a fresh configuration.
        get_redenvelope_round(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes without cancelling, for any request or result code, including the 1010
        // launches of CodeActivity, so edits made there are reloaded here.
        get_redenvelope_round(false);
    }

    @Override
    public void onBackPressed() {
        // Leaving always asks first; only confirming the dialog calls finish().
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.app_tip), getString(R.string.red_envelope_v2_back_text), getString(R.string.exit), getString(R.string.cancel));
        confirmDialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * Fetches the current round. If reset is true and a roundid exists, it cancels that round
     * instead of showing it, and the cancel callback fetches again with reset false. Otherwise it
     * stores partyid and roundid in the view model and reloads the adapter. Failures show the
     * server Message, or a generic error when there is none.
     */
    private void get_redenvelope_round(boolean reset) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RedEnvelopeAction", "get_redenvelope_round");
        jsonObject.addProperty("dxm_seller", userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "RewardMainService", ApiConstants.rewardUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String responseString, Throwable error) {
                try {
                    ConfigResponse response = JsonUtils.fromJson(responseString, ConfigResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code)) {
                        if (response.isSuccess()) {
                            // An empty roundid means no open round, so even with reset true the
                            // data is displayed directly.
                            if (reset && !TextUtils.isEmpty(response.Data.roundid)) {
                                cancle_redenvelope_round(response.Data.roundid);
                            } else {
                                redEnvelopeModel.setMessage(response.Data.partyid);
                                redEnvelopeModel.setUrl(response.Data.roundid);

                                // Clearing and refilling the adapter's own list keeps the
                                // reference that send() and calculate() read from.
                                adapter.getEntities().clear();
                                for (int i = 0; i < response.Data.redlist.size(); i++) {
                                    // count starts equal to the server amount, so an entry counts
                                    // as edited only once the user changes count; send and
                                    // set_redenvelope_round rely on count != amount to find edits.
                                    response.Data.redlist.get(i).count = response.Data.redlist.get(i).amount;
                                }
                                adapter.getEntities().addAll(response.Data.redlist);
                                adapter.notifyDataSetChanged();
                                // Called after the refill so the adapter can notify the config
                                // listener, which updates the totals panel and the send button.
                                adapter.notifyConfigListener();
                            }
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the response is only printed; the screen
                    // keeps its previous state and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a round for partyid. Only entries whose count differs from amount are sent, as a
     * "vals" object keyed by the entry's value with count as the number. For example, a value 5
     * entry edited from 0 to 3 becomes "5": 3. On success it re-fetches the round and opens
     * CodeActivity with the returned roundid, if there is one.
     */
    private void set_redenvelope_round(String partyid, List<ConfigEntity> entities) {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RedEnvelopeAction", "set_redenvelope_round");
        jsonObject.addProperty("dxm_seller", userEntity.getSeller_id());
        jsonObject.addProperty("party", partyid);
        JsonObject config = new JsonObject();
        for (ConfigEntity entity : entities) {
            if (entity.count != entity.amount) {
                config.addProperty(String.valueOf(entity.value), entity.count);
            }
        }
        jsonObject.add("vals", config);
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "RewardMainService", ApiConstants.rewardUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String responseString, Throwable error) {
                try {
                    // The dialog is hidden before parsing so that it still closes when parsing or
                    // handling throws.
                    hideProgressDialog();
                    ConfigResponse response = JsonUtils.fromJson(responseString, ConfigResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code)) {
                        if (response.isSuccess()) {
                            // The re-fetch runs even when no roundid comes back, so the list and
                            // view model still update.
                            get_redenvelope_round(false);
                            if (TextUtils.isEmpty(response.Data.roundid)) {
                                return;
                            }
                            startActivity(new Intent(ConfigActivity.this, CodeActivity.class).putExtra("roundid", response.Data.roundid));
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels the given round on the server. On success it re-fetches without reset, so the list
     * comes back for the state that follows the cancel. This is reached from the reset button and
     * from the reset pass of the first fetch.
     */
    private void cancle_redenvelope_round(String roundid) {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RedEnvelopeAction", "cancle_redenvelope_round");
        jsonObject.addProperty("dxm_seller", userEntity.getSeller_id());
        jsonObject.addProperty("round", roundid);
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "RewardMainService", ApiConstants.rewardUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String responseString, Throwable error) {
                try {
                    hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(responseString, BaseResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code)) {
                        if (response.isSuccess()) {
                            get_redenvelope_round(false);
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adjusts an existing round. Each entry passed in is sent as token, value and a delta amount
     * of count - amount. For example, amount 5 and count 8 sends 3, and count 2 sends -3. On
     * success it re-fetches, then opens CodeActivity for result 1010 with the same roundid, which
     * makes onActivityResult refresh again later.
     */
    private void reset_redenvelope_round(List<ConfigEntity> entities, String roundid) {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RedEnvelopeAction", "reset_redenvelope_round");
        jsonObject.addProperty("dxm_seller", userEntity.getSeller_id());
        jsonObject.addProperty("round", roundid);
        JsonArray array = new JsonArray();
        for (ConfigEntity entity : entities) {
            JsonObject value = new JsonObject();
            value.addProperty("token", entity.token);
            value.addProperty("value", entity.value);
            value.addProperty("amount", entity.count - entity.amount);
            array.add(value);
        }
        jsonObject.add("redlist", array);
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "RewardMainService", ApiConstants.rewardUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String responseString, Throwable error) {
                try {
                    hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(responseString, ConfigResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code)) {
                        if (response.isSuccess()) {
                            get_redenvelope_round(false);
                            if (TextUtils.isEmpty(roundid)) {
                                return;
                            }
                            startActivityForResult(new Intent(ConfigActivity.this, CodeActivity.class).putExtra("roundid", roundid), 1010);
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.reset)
    public void reset() {
        // The url slot holds the roundid from the last fetch; with none there is no round to
        // reset, so only a toast is shown.
        String roundid = redEnvelopeModel.getUrlLiveData().getValue();
        if (TextUtils.isEmpty(roundid)) {
            showToast(R.string.red_envelope_v2_reset_null);
            return;
        }
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.app_tip), getString(R.string.red_envelope_v2_reset_text), getString(R.string.reset), getString(R.string.cancel));
        confirmDialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                cancle_redenvelope_round(roundid);
            }
        });
        confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }

    @OnClick(R.id.send)
    public void send() {
        // Sending needs a partyid from a successful fetch; without one the tap does nothing.
        String partyid = redEnvelopeModel.getMessageLiveData().getValue();
        if (TextUtils.isEmpty(partyid)) {
            return;
        }
        List<ConfigEntity> entities = adapter.getEntities();
        String roundid = redEnvelopeModel.getUrlLiveData().getValue();
        // No roundid means no round exists yet, so a new one is created from the full list;
        // set_redenvelope_round itself skips unedited entries.
        if (TextUtils.isEmpty(roundid)) {
            // set
            set_redenvelope_round(partyid, entities);
        } else {
            // reset
            List<ConfigEntity> list = new ArrayList<>();
            // Only edited entries go to the reset request. If nothing was edited, CodeActivity
            // opens directly for the existing round, with no request.
            for (ConfigEntity item : entities) {
                if (item.count != item.amount) {
                    list.add(item);
                }
            }
            if (list.size() > 0) {
                reset_redenvelope_round(list, roundid);
            } else {
                startActivityForResult(new Intent(this, CodeActivity.class).putExtra("roundid", roundid), 1010);
            }
        }
    }

    /**
     * Sums the adapter list into four totals. tc is the sum of totalAmount - amount, and ta
     * weights each of those by value. lc is the sum of count, and la weights each count by value.
     * For example, one entry with totalAmount 10, amount 4, count 6 and value 5 gives tc 6, ta 30,
     * lc 6 and la 30. Integer arithmetic means large products can overflow int.
     */
    private void calculate() {
        int tc = 0, ta = 0, lc = 0, la = 0;
        for (int i = 0; i < adapter.getEntities().size(); i++) {
            int c = adapter.getEntities().get(i).totalAmount - adapter.getEntities().get(i).amount;
            tc += c;
            ta += c * adapter.getEntities().get(i).value;
            lc += adapter.getEntities().get(i).count;
            la += adapter.getEntities().get(i).count * adapter.getEntities().get(i).value;
        }
        send_count.setText(String.valueOf(tc));
        send_amount.setText(String.valueOf(ta));
        left_count.setText(String.valueOf(lc));
        left_amount.setText(String.valueOf(la));
    }
}
