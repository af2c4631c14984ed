/*
 * Screen that lists shareable items under a horizontal tab strip and is driven by
 * ShareTabsViewModel. onCreate binds the views, builds both lists and selects the tab named in the
 * launch intent. After that, observers copy the selected tab, the items, the loading flag and
 * result messages from the view model into the adapters, the progress view and toasts. Tab clicks
 * and pull-to-refresh go back to the view model, and sharing an item opens OneShareDialog.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.elvelin.framework.micro_weapon_v2.one.OneShareDialog;
import com.selberix.rms.R;

import app.util.ToastUtils;
import app.fennolix.share.tabs.ShareTabEmptyAdapter;
import app.fennolix.share.tabs.ShareTabsViewModel;
import app.fennolix.share.tabs.ShareTab;
import app.ui.result.UiState;

import java.util.List;

public class FennoLixV2Activity extends SuperActivity implements TabsAdapter.OnTabClickListener {
    @BindView(R.id.title)
    public TextView title;
    @BindView(com.selberix.rms.R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(com.selberix.rms.R.id.progress)
    public View progress;
    @BindView(com.selberix.rms.R.id.tabs)
    public RecyclerView tabs;
    @BindView(com.selberix.rms.R.id.content)
    public RecyclerView content;

    public TabsAdapter tabsAdapter;
    public ShareTabEmptyAdapter<MircoWeaponV2Adapter> adapter;
    public ShareTabsViewModel vm;

    /**
     * Puts the tab identifier under the "id" extra, which onCreate reads back to choose the first
     * selected tab.
     */
    public static void start(Context context, String selectedTab) {
        context.startActivity(new Intent(context, FennoLixV2Activity.class)
                .putExtra("id", selectedTab));
    }

    /**
     * No id is given here, and the generated binding attaches this method to the close view.
     */
    @OnClick
    public void close() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weapon_v2);
        // Must follow setContentView so the views exist, because every later step dereferences the
        // bound fields.
        ButterKnife.bind(this);

        title.setText("微武器");
        tabsAdapter = new TabsAdapter(this);
        tabs.setHasFixedSize(true);
        tabs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.refresh(false);
                // The swipe spinner is cleared at once, and progress is shown by the separate
                // progress view that the loading observer drives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The inner adapter renders the items, while the wrapper gets the tab title through
        // setItemName and exposes the inner adapter through getInnerAdapter.
        adapter = new ShareTabEmptyAdapter<>(new MircoWeaponV2Adapter(this, new MircoWeaponV2Adapter.OnShareItemListener() {
            @Override
            public void onShare(WeaponsListRes.Item item) {
                OneShareDialog.newInstance(item).show(getSupportFragmentManager(), OneShareDialog.class.getName());
            }

        }));
        content.setLayoutManager(new LinearLayoutManager(this));
        content.setHasFixedSize(true);
        content.setAdapter(adapter);

        // The view model is scoped to this activity, so it outlives a configuration change, but
        // selectTab still runs again on each onCreate.
        vm = ViewModelProviders.of(this).get(ShareTabsViewModel.class);
        // If the extra is absent, getStringExtra returns null and null is passed to selectTab.
        vm.selectTab(getIntent().getStringExtra("id"));

        // The tab list is set once here and is not observed.
        tabsAdapter.setData(vm.getTabs());

        vm.getSelectedTab().observe(this, new Observer<ShareTab>() {
            @Override
            public void onChanged(@Nullable ShareTab tab) {
                tabsAdapter.setSelectedTab(tab);
                // A null tab still reaches setSelectedTab, and only the item name update is
                // skipped.
                if (tab != null) {
                    adapter.setItemName(tab.title);
                }
            }
        });

        vm.getItems().observe(this, new Observer<List<WeaponsListRes.Item>>() {
            @Override
            public void onChanged(@Nullable List<WeaponsListRes.Item> list) {
                adapter.getInnerAdapter().setData(list);
            }
        });

        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                // A null loading value hides the progress view, the same as false.
                progress.setVisibility(b != null && b ? View.VISIBLE : View.GONE);
            }
        });

        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState state) {
                if (state == null) {
                    return;
                }
                // Only type 2 states give a toast. An Integer payload is shown as a string
                // resource id, a String as literal text, and any other payload shows nothing.
                if (state.type == 2) {
                    Object payload = state.payload;
                    if (payload instanceof Integer) {
                        ToastUtils.showToastResource((Integer) payload);
                    } else if (payload instanceof String) {
                        ToastUtils.showMessage((String) payload);
                    }
                }
            }
        });
    }

    @Override
    public void onTabClick(ShareTab tab) {
        // Routed through the view model, so the selected-tab observer updates both the tab strip
        // and the item name.
        vm.setSelectedTab(tab);
    }
}
