/*
 * Shows the light-store stock list from WelbeNixOuterViewModel in a paged RecyclerView, with
 * keyword search, barcode scanning, a store filter, and per-row edit and sync actions. User input
 * writes to vm.keyword or vm.storeTypeFilter, or calls vm.loadProducts. The view model's LiveData
 * then drives the list contents, the cached store list, the refresh spinner and toast messages.
 * Request code 0 is for the scanner and 1 is for the edit screen. A RESULT_OK from the edit screen
 * triggers a reload.
 */
package com.elvelin.framework.light_store.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.ScanCodeActivity;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.light_store.order.entity.WelbeNixOuterListResponse;
import com.elvelin.framework.light_store.order.entity.SonpreStoreEntity;
import com.elvelin.framework.light_store.storeList.SonpreStoreListDialog;
import com.selberix.rms.R;

import app.ui.result.UiState;
import app.welbenix.viewmodel.EmptyGoodsAdapter;
import app.welbenix.viewmodel.WelbeNixOuterViewModel;
import app.util.ToastUtils;

import java.util.List;

public class WelbeNixStockActivity extends SuperActivity implements WelbeNixStockAdapter.OnActionListener {
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.progress)
    public View progress;

    @BindView(R.id.switchstore)
    public ImageView switchBtn;
    @BindView(R.id.et)
    public EditText et;
    @BindView(R.id.content)
    public RecyclerView content;

    /**
     * Three adapters are nested: LoadMoreAdapter wraps EmptyGoodsAdapter, which wraps
     * WelbeNixStockAdapter. The items observer reaches the row adapter through two getInnerAdapter
     * calls.
     */
    public LoadMoreAdapter<EmptyGoodsAdapter<WelbeNixStockAdapter>> adapter;

    /**
     * Filled by the getSonpreStores observer and null until that LiveData first emits, so
     * switchstore shows no dialog before then. Its entities' select flags are changed in place
     * when a store is picked.
     */
    private List<SonpreStoreEntity> storeTypeList;
    /**
     * Assigned in onCreate after the listeners that use it are registered, so it must be set
     * before any of those listeners fires.
     */
    public WelbeNixOuterViewModel vm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_store_stock);
        ButterKnife.bind(this);

        title.setText("轻店库存");
        progress.setVisibility(View.GONE);
        switchBtn.setVisibility(View.VISIBLE);

        // Handles any editor action, not only a specific IME action. Only vm.keyword is written
        // here, so any reload depends on the view model reacting to that value. Returning true
        // consumes the action.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                vm.keyword.setValue(et.getText().toString().trim());
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
                return true;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true as the second argument, while load-more passes
                // false.
                vm.loadProducts(false, true);
            }
        });
        // Load states used below: 1 when load-more starts a request, 0 when refreshItems returns
        // true, 2 otherwise.
        adapter = new LoadMoreAdapter<>(new EmptyGoodsAdapter<>(new WelbeNixStockAdapter(this, this)), 15, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                // loadProducts returns whether a request was started; only then does the footer
                // switch to state 1.
                if (vm.loadProducts(false, false))
                    adapter.setLoadState(1);
            }
        });
        content.setLayoutManager(new LinearLayoutManager(this));
        content.setHasFixedSize(true);
        content.setAdapter(adapter);

        vm = ViewModelProviders.of(this).get(WelbeNixOuterViewModel.class);
        // Started once per creation; the result arrives through getSonpreStores.
        vm.loadStoreTypes();

        vm.getOuterItems().observe(this, new Observer<List<WelbeNixOuterListResponse.OuterItem>>() {
            @Override
            public void onChanged(@Nullable List<WelbeNixOuterListResponse.OuterItem> outerItems) {
                // refreshItems returns a boolean that picks state 0 (true) or state 2 (false).
                if (adapter.getInnerAdapter().getInnerAdapter().refreshItems(outerItems)) {
                    adapter.setLoadState(0);
                } else {
                    adapter.setLoadState(2);
                }
            }
        });
        vm.getSonpreStores().observe(this, new Observer<List<SonpreStoreEntity>>() {
            @Override
            public void onChanged(List<SonpreStoreEntity> sonpreStoreEntities) {
                WelbeNixStockActivity.this.storeTypeList = sonpreStoreEntities;
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value is treated as not refreshing.
                swipeRefreshLayout.setRefreshing(aBoolean != null && aBoolean);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                // Only type 2 states produce a toast. An Integer payload is shown as a string
                // resource and a String is shown as-is; any other payload or type is ignored.
                if (uiState != null && uiState.type == 2) {
                    Object payload = uiState.payload;
                    if (payload instanceof Integer) {
                        ToastUtils.showToastResource((Integer) payload);
                    } else if (payload instanceof String) {
                        ToastUtils.showMessage((String) payload);
                    }
                }
            }
        });
    }

    @OnClick
    public void close() {
        finish();
    }

    @OnClick
    public void code(View v) {
        // Request code 0 routes the scanned result to the first branch of onActivityResult.
        ScanCodeActivity.start(this, getString(R.string.cashier_v2_scansn_input_hint), getString(R.string.cashier_v2_scansn_text), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The scanned barcode goes into both the search field and vm.keyword, so the visible
            // text matches the active filter.
            if (requestCode == 0) {
                String barcode = data.getStringExtra("data");
                et.setText(barcode);
                vm.keyword.setValue(barcode);
            } else if (requestCode == 1) {
                // Code 1 comes back from the edit screen opened in onDetail after a successful
                // save.
                vm.loadProducts(false, true);
            }
        }
    }

    @Override
    public void onDetail(WelbeNixOuterListResponse.OuterItem item) {
        // The item travels as the "data" extra, which the edit screen reads back with
        // getSerializableExtra.
        startActivityForResult(new Intent(this, WelbeNixStockEditActivity.class).putExtra("data", item), 1);
    }

    @Override
    public void onSync(WelbeNixOuterListResponse.OuterItem item) {
        // Sync is left to the view model; any feedback arrives through the observers set up in
        // onCreate.
        vm.syncProduct(item);
    }

    @OnClick
    public void switchstore() {
        // With no store list yet, or an empty one, the button does nothing.
        if (storeTypeList != null && storeTypeList.size() > 0) {
            SonpreStoreListDialog storeDialog = SonpreStoreListDialog.newInstance(storeTypeList);
            storeDialog.show(getSupportFragmentManager(), SonpreStoreListDialog.class.getName());
            storeDialog.setItemClickListener(new SonpreStoreListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(SonpreStoreEntity item) {
                    // The filter is set before the reload call so that call can see the new value.
                    vm.storeTypeFilter = item.Value;
                    vm.loadProducts(false, true);

                    // Entries are matched by Value, so every entry whose Value equals the picked
                    // one is marked selected and all others are cleared. The flags stay on the
                    // shared entities for the next dialog built from storeTypeList.
                    for (SonpreStoreEntity entity : storeTypeList) {
                        if (item.Value.equals(entity.Value)) {
                            entity.select = true;
                        } else {
                            entity.select = false;
                        }
                    }
                }
            });
        }
    }
}
