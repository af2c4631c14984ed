/*
 * Shows a list of weapon themes for the current shop. onCreate sets up a custom action bar, binds
 * views through ButterKnife, loads the stored user and gets a WeaponDetailViewModel from its
 * factory. When the application's global shop value is present, it shows a progress dialog and
 * sends a request with the user's seller id and the shop's shopkeeper id. It then observes the
 * model's response, and a successful, non-empty response becomes a WeaponAdapter on the
 * RecyclerView.
 */
package com.elvelin.framework.weapon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.weapon.req.WeaponReq;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.UserEntityStore;
import app.weapon.viewmodel.WeaponDetailViewModel;

public class WeaponActivity extends SuperActivity {
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(R.id.list)
    public RecyclerView mRecyclerView;

    /**
     * Loaded once in onCreate from UserEntityStore; only its seller id is used, to fill the
     * request.
     */
    private UserEntity userEntity;

    private WeaponDetailViewModel weaponModel;

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_weapon);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        getSupportActionBar().setCustomView(v, lp);

        // Binding must follow setContentView, because ButterKnife finds actionbar_title and the
        // list in the inflated layout; setText before this would hit a null field.
        ButterKnife.bind(this);

        actionbar_title.setText(R.string.cashier_v2_weapon_title);

        userEntity = UserEntityStore.loadUserEntity();

        weaponModel = ViewModelProviders.of(this, new WeaponDetailViewModel.WeaponDetailViewModelFactory(this.getApplication())).get(WeaponDetailViewModel.class);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        MaisidiApplication app = (MaisidiApplication) this.getApplication();
        // The shop is read once with getValue, not observed, so a shop set later does not start a
        // request. With no shop the method returns before the dialog, the request and the
        // observer, and the list stays empty.
        ShopsEntity shopsEntity = app.getGlobalData().getShop().getValue();
        if (shopsEntity == null) {
            return;
        }

        showProgressDialog();
        WeaponReq req = new WeaponReq();
        req.seller_id = userEntity.getSeller_id();
        req.shopkeeperid = shopsEntity.shopkeeperid;
        weaponModel.requestWeapon(req);

        // The observer is registered after the request is sent, and the dialog is hidden on every
        // emission, whether it succeeded or failed.
        weaponModel.getResponse().observe(this, (response) -> {
            this.hideProgressDialog();
            // A null response, an empty Code or a false isSuccess all count as failure; the server
            // Message is shown when present, otherwise the generic requesterror string.
            if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    this.showToast(response.Message);
                } else {
                    this.showToast(R.string.requesterror);
                }
                return;
            }

            // Null or empty Data ends quietly, with no toast and no adapter, so the screen stays
            // blank.
            if (response.Data == null || response.Data.size() == 0) {
                return;
            }

            WeaponAdapter weaponAdapter = new WeaponAdapter(WeaponActivity.this, response.Data);
            mRecyclerView.setAdapter(weaponAdapter);
        });
    }
}
