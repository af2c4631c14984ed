/*
 * Shows a shop owner's goods that are on sale as a paged list with pull-to-refresh, and lets them
 * edit, share, take down, delete, recommend, reorder or pin goods. Each page is fetched by
 * GoodsListLoadTask through loadListData; single and batch changes go through SingleGoodsStateTask
 * and BatchOperationTask, and a saved drag order goes through GoodsSortTask. The activity
 * broadcasts app-level actions to itself, and its own receiver applies them to the adapter, so
 * list changes from other screens and from these tasks go through one path. merchandiseEntity is
 * shared state: edit, share, soldOut and delete set it, and the state task and the share callback
 * read it later. The adapter's two lists, getList() and getItems(), are added to and removed from
 * together so their positions stay in step.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.ShopManagerSellingGoodsAdapter;
import com.elvelin.framework.belvonia.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.DateUtils;
import app.image2.SharePanel;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UriHandler;
import app.util.UserEntityStore;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingManageActivity extends SuperActivity implements View.OnClickListener,
        ShopManagerSellingGoodsAdapter.OnOperationListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnItemMovedListener {
    /**
     * The item the last row action was taken on; SingleGoodsStateTask and the share callback read
     * it later, so it must be set before they start.
     */
    public GlobalEnty merchandiseEntity;
    private UserEntity userEntity;
    private PtrClassicFrameLayout mPtrFrame;
    private DynamicListView mListView;
    public ShopManagerSellingGoodsAdapter adapter;
    /**
     * The most recent page load; loadListData cancels it before starting a new one, and it is
     * never reset to null.
     */
    private GoodsListLoadTask task;
    /**
     * Position just past the last visible row (first visible plus visible count), updated in
     * onScroll and checked when scrolling stops to detect the footer.
     */
    private int lastVisibleItem;

    /**
     * Share channel passed to SharePanel and switched on in qqShareListener; nothing in this class
     * reassigns it.
     */
    private int shareType = 1;
    private IWXAPI api;
    /**
     * Rows per page: it is sent as dataLength and used to work out the next page number in
     * loadListData.
     */
    private int pageSize = 10;

    /**
     * Applies list changes sent as broadcasts, both from this activity and from other screens;
     * registered in onCreate only after initView, because every branch uses adapter or the list
     * view.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A newly added good goes to the top of both adapter lists, and resetListView swaps
            // the empty view out if this is the first row.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {
                if (!intent.hasExtra("entity")) {
                    return;
                }

                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                if (entity == null) {
                    return;
                }
                adapter.getList().add(0, entity);
                adapter.getItems().add(0, entity);
                adapter.notifyDataSetChanged();
                resetListView();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE")
                    || intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {
                if (!intent.hasExtra("entity")) {
                    return;
                }

                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                if (entity == null) {
                    return;
                }
                // Rows are matched by goods id rather than by object, because the entity arrives
                // as a deserialized copy from the intent extra.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (entity.getGoods_id().equals(adapter.getList().get(i).getGoods_id())) {
                        adapter.getList().remove(i);
                        adapter.getItems().remove(i);
                    }
                }

                adapter.notifyDataSetChanged();
                resetListView();
                // After removals the list is refilled from page one when fewer than a full page of
                // 10 rows is left, so scrolling can still reach the footer and load more.
                if (adapter.getList().size() < 10) {
                    loadListData(1);
                }
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_MODIFICATION")) {
                // Any change made on an edit screen is picked up by reloading the first page
                // rather than patching a single row.
                loadListData(1);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_SORT")) {
                // Entering sort mode: the adapter draws rows as sortable and long-press starts a
                // drag through onItemLongClick, with moves reported to onItemMoved.
                adapter.setSortable(true);
                adapter.notifyDataSetChanged();
                mListView.enableDragAndDrop();
                mListView.setOnItemMovedListener(ShoppingManageActivity.this);
                mListView.setOnItemLongClickListener(ShoppingManageActivity.this);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_SORT_FINISH")) {
                // Leaving sort mode always restores pull-to-refresh, since a long-press may have
                // disabled it; the new order is sent to the server only when the "save" extra is
                // true.
                adapter.setSortable(false);
                adapter.notifyDataSetChanged();
                mListView.disableDragAndDrop();
                mPtrFrame.setEnabled(true);
                if (intent.getBooleanExtra("save", false)) {
                    showProgressDialog(R.string.loading);
                    new GoodsSortTask().execute();
                }
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL")) {
                ((CheckBox)findViewById(R.id.shopping_manager_check)).setChecked(false);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPINGMANAGER_ONSELL_EDIT")) {
                // Shows or hides the bottom edit bar to match the flag that showEdit broadcasts.
                findViewById(R.id.shopping_manager_bottom_edit).setVisibility(intent.getBooleanExtra("show", false) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // One handler serves the header buttons and the bottom batch bar; each view is registered
        // in onCreate or initView.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon_left:
                startActivity(new Intent(this, ShoppingManageSearchActivity.class)
                        .putExtra("UserEntity", userEntity));
                break;
            case R.id.option_text:
                // The text of option_text doubles as the mode flag: "edit" means normal mode and
                // "complete" means sort mode.
                if (((TextView) findViewById(R.id.option_text)).getText().toString()
                        .equals(getString(R.string.edit))) {
                    // Entering sort mode shows the batch bar, switches the header through
                    // showEdit, and broadcasts the sort action, so the drag setup is done in the
                    // receiver.
                    findViewById(R.id.shopping_manager_bottom).setVisibility(View.VISIBLE);
                    showEdit(true);
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_SORT"));
                } else if (((TextView) findViewById(R.id.option_text)).getText().toString()
                        .equals(getString(R.string.complete))) {
                    // 此处调用保存排序接口
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("亲，您确定保存当前顺序吗")
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            showEdit(false);
                                            sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_SORT_FINISH")
                                                    .putExtra("save", true));
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            showEdit(false);
                                            sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_SORT_FINISH")
                                                    .putExtra("save", false));
                                        }
                                    }).show();
                    // The batch bar is hidden as soon as the dialog opens; either button then
                    // leaves sort mode, and only confirm asks the receiver to save.
                    findViewById(R.id.shopping_manager_bottom).setVisibility(View.GONE);
                }
                break;
            case R.id.option_text_left:
                // Cancelling sort mode never saves: the receiver turns dragging off and keeps the
                // rows in whatever order they were dragged to locally.
                showEdit(false);
                sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_SORT_FINISH")
                        .putExtra("save", false));
                findViewById(R.id.shopping_manager_bottom).setVisibility(View.GONE);
                break;
            case R.id.shopping_manager_recommend:// 批量推荐
                // Each batch action first refuses on an empty list; whether any rows are selected
                // is checked later, by the task or by the loop below.
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("亲，您确定推荐所选商品吗")
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showProgressDialog(R.string.loading);
                                        // The task receives the select-all box state and a state
                                        // code: 99 here for recommend, 2 for take down, 1 for
                                        // delete.
                                        new BatchOperationTask()
                                                .execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(),
                                                        99);
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();
                break;
            case R.id.shopping_manager_totop:// 批量到顶
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }
                List<GlobalEnty> topList = new ArrayList<>();// 置顶列表
                // Checked rows are taken out from the bottom up, so removing one does not shift
                // the indexes of rows still to be visited in either list.
                for (int i = adapter.getList().size() - 1; i >= 0; i--) {
                    GlobalEnty entity = adapter.getList().get(i);
                    if (entity.checked) {
                        entity.checked = false;
                        topList.add(entity);
                        adapter.getItems().remove(i);
                        adapter.getList().remove(i);
                    }
                }
                if (topList.size() <= 0) {
                    showToast(R.string.select_none);
                } else {
                    // Rows were collected bottom-first, so inserting each at index 0 puts them
                    // back in their original relative order. For example, with checked rows A at 1
                    // and B at 3, B is collected first and then A; inserting B and then A at 0
                    // gives A, B at the top. This only changes the local order; no request is sent
                    // here.
                    for (int i = 0; i < topList.size(); i++) {
                        adapter.getItems().add(0, topList.get(i));
                        adapter.getList().add(0, topList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.shopping_manager_undercarriage:// 批量下架
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("亲，您确定下架所选商品吗")
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showProgressDialog(R.string.loading);
                                        new BatchOperationTask()
                                                .execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(),
                                                        2);
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();
                break;
            case R.id.shopping_manager_delete:// 批量删除
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("亲，您确定删除所选商品吗")
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showProgressDialog(R.string.loading);
                                        new BatchOperationTask()
                                                .execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(),
                                                        1);
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();
                break;
            // Asks the tab host to switch to its first tab and closes this screen.
            case R.id.shopping_manager_bottom_addbtn:
                sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
                finish();
                break;
        }
    }

    @Override
    public void edit(int position) {
        // Guards against a stale position from a row that a reload or removal has already taken
        // out.
        if (position + 1 > adapter.getList().size()) {
            return;
        }
        merchandiseEntity = adapter.getList().get(position);
        String sku_nums = merchandiseEntity.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", merchandiseEntity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "0");
        if (merchandiseEntity.getStore().contains("无")) {
            MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦")
                    .sendToTarget();
            return;
        } else if (Integer.parseInt(sku_nums) > 1) {
            intent.setClass(this, GoodsEdtMoreActivity.class);
        } else {
            intent.setClass(this, NewGoodsEdtOneActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void share(int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }
        merchandiseEntity = adapter.getList().get(position);
        showProgressDialog(R.string.loading);
        getShareInfo(merchandiseEntity.getGoods_id());
    }

    @Override
    public void soldOut(final int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entity is looked up when the dialog is confirmed, not when it opened, so it
                // is whatever row sits at that position at that time.
                merchandiseEntity = adapter.getList().get(position);
                new SingleGoodsStateTask().execute(merchandiseEntity.getGoods_id(), "2",
                        merchandiseEntity.getCommend_id());
            }
        };
        new AlertDialog.Builder(this).setTitle("亲，您确定下架该商品吗")
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    @Override
    public void delete(final int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                merchandiseEntity = adapter.getList().get(position);
                new SingleGoodsStateTask().execute(merchandiseEntity.getGoods_id(), "1",
                        merchandiseEntity.getCommend_id());
            }
        };
        new AlertDialog.Builder(this).setTitle("亲，您确定删除该商品吗")
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this request code go to the Tencent SDK, which reports the QQ share outcome
        // to qqShareListener; other successful results with a data URI under request 0 go to
        // UriHandler.
        if (requestCode == 10103) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 0 && data != null && data.getData() != null) {
                    UriHandler.handleUri(this, data.getData());
                }
            }
        }
    }

    /**
     * Callback handed to Tencent.handleResultData for QQ shares; none of its methods change any
     * state.
     */
    public IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            switch (shareType) {
                case 1:
                    break;
                case 2:
                    break;
            }
        }

        @Override
        public void onComplete(Object arg0) {

        }

        @Override
        public void onError(UiError arg0) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh_shopping_manager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view,
                null);
        getSupportActionBar().setCustomView(mActionBarView, param);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text_left).setOnClickListener(this);

        findViewById(R.id.option_icon_left).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.edit);

        ((TextView) findViewById(R.id.actionbar_title)).setText("店铺商品");
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        ((ImageView) findViewById(R.id.option_icon_left)).setImageResource(R.drawable.order_manager_title_search);

        // The stored user supplies seller_id to every request below; it is read once here.
        userEntity = UserEntityStore.loadUserEntity();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID"
                , this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this
                , MaisidiApplication.getInstance().mTencent.getQQToken());

        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_MODIFICATION");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_SORT");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_SORT_FINISH");
        filter.addAction("com.selberix.rms.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL");
        filter.addAction("com.selberix.rms.ACTION_SHOPPINGMANAGER_ONSELL_EDIT");
        // Registered as not exported, so it only receives broadcasts from within this app, which
        // include those this activity sends itself.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Load type 0 is the first load, which shows the full-screen progress bar.
        loadListData(0);
    }

    /**
     * Switches the header between normal mode (search icon, "edit") and sort mode ("cancel" on the
     * left, "complete" on the right), then broadcasts the flag so the receiver sets the bottom
     * edit bar to match.
     */
    private void showEdit(boolean show) {
        findViewById(R.id.option_icon_left).setVisibility((show) ? View.GONE : View.VISIBLE);
        findViewById(R.id.option_text_left).setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(show ? R.string.complete : R.string.edit);
        ((TextView) findViewById(R.id.option_text_left)).setText(show ? getString(R.string.cancel) : "");
        sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPINGMANAGER_ONSELL_EDIT").putExtra("show", show));
    }

    @Override
    public void onDestroy() {
        // Unregistered here to balance the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Wires pull-to-refresh, the list with its "more" footer, the select-all box and the adapter.
     */
    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        mListView = (DynamicListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        findViewById(R.id.shopping_manager_recommend).setOnClickListener(this);
        findViewById(R.id.shopping_manager_totop).setOnClickListener(this);
        findViewById(R.id.shopping_manager_undercarriage).setOnClickListener(this);
        findViewById(R.id.shopping_manager_delete).setOnClickListener(this);

        View footerView = LayoutInflater.from(this).inflate(
                R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadListData(2);
                    }
                });
        mListView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so tapping the footer row itself does not reach
        // onItemClick; only its more_text view loads the next page.
        mListView.addFooterView(footerView, null, false);

        findViewById(R.id.shopping_manager_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all sets the adapter flag and every loaded row; handleResponse copies the
                // flag onto rows that load later, so new pages come in already checked.
                boolean check = ((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked();
                adapter.setSelectAll(check);
                for (int i = 0; i < adapter.getList().size(); i++) {
                    adapter.getList().get(i).checked = check;
                }
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new ShopManagerSellingGoodsAdapter(this);
        adapter.setOperationListener(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The footer sits one past the last row, so the sum stored by onScroll equals the row
            // count plus one exactly when the footer is visible. For example, with 10 rows, the
            // footer is at position 10 and firstVisible plus visibleCount is 11.
            if (lastVisibleItem == adapter.getList().size() + 1) {
                loadListData(2);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * loadType is 0 for the first load, 1 for a refresh and 2 for the next page; it decides which
     * indicator is shown here and whether handleResponse clears the list.
     */
    private void loadListData(int loadType) {
        // Because task is kept after it finishes, every call after the first comes here;
        // cancelling a finished AsyncTask has no effect. A refresh keeps its own pull-to-refresh
        // header running, and other load types close it.
        if (task != null) {
            if (loadType != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (loadType == 0) {// 正在加载中
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        // dataFrom is a 1-based page number, and it stays 1 for both the first load and a refresh.
        int dataFrom = 1;
        if (loadType == 2) {// 查看更多
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            int count = pageSize;// 每次查询的条数
            // The next page is worked out from the rows already loaded. With 20 rows, 20 / 10 + 1
            // gives page 3. With 25 rows, 25 % 10 is 5, so 25 / 10 + 2 gives page 4.
            if ((size % count) > 0) {
                dataFrom = size / count + 2;
            } else {
                dataFrom = size / count + 1;
            }
        }

        task = new GoodsListLoadTask();
        task.execute(loadType, dataFrom);
    }

    /**
     * Fetches one page of on-sale goods (state "0", empty keyword) off the UI thread, then merges
     * it into the adapter on the UI thread.
     */
    public class GoodsListLoadTask extends AsyncTask<Integer, Integer, String> {
        public int loadType;

        @Override
        public String doInBackground(Integer... params) {
            // Saved in a field because onPostExecute receives only the response string.
            loadType = params[0];
            String str = null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean network = AppUtil.isNetworkConnected();
                if (!wifi && !network) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "getgood_seller");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("state", "0");
                    obj.put("dataFrom", params[1]);
                    obj.put("dataLength", pageSize);
                    obj.put("keyword", "");
                    String requestBody = obj.toString();
                    str = SoapClient.getInstance().request2(requestBody, ApiConstants.GOODS_API, ApiConstants.SELLER_API);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when there is no network or the request throws; handleResponse still runs in
            // that case.
            return str;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                handleResponse(loadType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Parses the page and merges it into both adapter lists. A null or unparsable result
         * throws inside the try, leaving the list empty. The code after the catch still runs, so a
         * first load or refresh clears the rows and the footer reads "no more".
         */
        public final void handleResponse(int loadType, String result) {
            // Hides every loading indicator and ends the pull-to-refresh header whatever the
            // outcome; resetListView later shows the footer text again if there are rows.
            resetView();
            mPtrFrame.refreshComplete();
            List<GlobalEnty> list = new ArrayList<>();
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("Message")
                        && obj.getString("Message").equals("成功")) {
                    String Totalcount = obj.getString("Data");
                    JSONArray array = new JSONArray(Totalcount);
                    // getString throws if any required key is missing. That ends the loop, but the
                    // entries parsed before it are still added below.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        GlobalEnty entity = new GlobalEnty();
                        entity.setGoods_id(object.getString("id"));
                        entity.setPath(object.getString("img"));
                        entity.setProfitMoney(object.getString("profit"));
                        entity.setMarketPrice(object.getString("market_price"));
                        entity.setSellingPrice(object.getString("sell_price"));
                        entity.setShopTitle(object.getString("name"));
                        entity.setStore(object.getString("store_nums"));
                        entity.setSku_nums(object.getString("sku"));
                        entity.setMin_sell(object.getString("min_sell"));
                        entity.setMin_profit(object.getString("min_profit"));
                        entity.setSell_person(object.getString("sellnum"));
                        entity.setCopy_good_id(object.has("copy_good_id") ? object.getString("copy_good_id") : null);
                        entity.setCommend_id(object.getString("commend_id"));
                        entity.setPrice_type(object.getString("price_type"));
                        entity.setZis_special_price(object.getString("zis_special_price"));

                        // Special-price dates are read only for price flags 1 and 2, and the
                        // limited-time dates only when is_xg is 1; a missing is_xg is stored as
                        // "0".
                        if (entity.getZis_special_price().equals("1")
                                || entity.getZis_special_price().equals("2")) {
                            entity.setZbegin_date(DateUtils.formatJsonDate(object.getString("zbegin_date")));
                            entity.setZend_date(DateUtils.formatJsonDate(object.getString("zend_date")));
                        }

                        if (object.has("is_xg")) {
                            String is_xg = object.getString("is_xg");
                            entity.setIs_xg(is_xg);
                            if (is_xg.equals("1")) {
                                entity.setXg_begindate(DateUtils.formatJsonDate(object.getString("xg_begindate")));
                                entity.setXg_enddate(DateUtils.formatJsonDate(object.getString("xg_enddate")));
                            }
                        } else {
                            entity.setIs_xg("0");
                        }

                        // copy_good_id and is_virtual are optional in the response and default to
                        // null and an empty string.
                        entity.setIs_virtual(object.has("is_virtual") ? object.getString("is_virtual") : "");
                        entity.checked = adapter.selectAll;
                        list.add(entity);
                    }
                } else if (obj.has("Message")
                        && obj.getString("Message").equals("数据错误")) {
                    showToast(obj.getString("Message"));
                } else {
                    showToast(obj.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A first load or refresh replaces the list, and a "more" load appends to it.
            if (loadType == 0 || loadType == 1) {
                adapter.getList().clear();
                adapter.getItems().clear();
            }
            // An empty page, including one from a failed request, changes the footer text to "no
            // more" but leaves the rows already shown in place.
            if (list.size() == 0) {
                ((TextView) findViewById(R.id.more_text))
                        .setText(R.string.footerview_nomore);
            }
            adapter.getList().addAll(list);
            adapter.getItems().addAll(list);
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }

    /**
     * Shows the empty view when there are no rows and the footer text otherwise; it is called
     * after every change to the list size.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides all three loading indicators, including the footer text, which resetListView brings
     * back.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Sends one good's new state (params are goods id, state, commend id) and, on success,
     * broadcasts the matching action so the receiver removes the row.
     */
    public class SingleGoodsStateTask extends AsyncTask<String, String, String> {
        public String goodsState;

        @Override
        public String doInBackground(String... params) {
            String str = null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean network = AppUtil.isNetworkConnected();
                if (!wifi && !network) {
                    showToast("亲，没网络哦");
                } else {
                    String goodsId = params[0];
                    // Kept in a field so that onPostExecute can pass it on to handleResponse.
                    goodsState = params[1];
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "setgood_pricestate");
                    obj.put("goods_id", goodsId);
                    obj.put("state", goodsState);
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("com_id", params[2]);
                    // An empty products array is sent along with the state change.
                    obj.put("products", new JSONArray());
                    String requestBody = obj.toString();
                    str = SoapClient.getInstance().request2(requestBody, ApiConstants.GOODS_API, ApiConstants.SELLER_API);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                handleResponse(result, goodsState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(String result, String state) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("Message") && obj.getString("Message").equals("成功")) {
                    if (state == "2") {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE")
                                .putExtra("entity", merchandiseEntity));
                    } else if (state == "1") {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_DELETE")
                                .putExtra("entity", merchandiseEntity));
                    }
                    // The success message is chosen by value: "2" for taken down and "1" for
                    // deleted.
                    if (state.equals("2")) {
                        MaisidiApplication.getInstance().handler
                                .obtainMessage(0, "下架成功").sendToTarget();
                    } else if (state.equals("1")) {
                        MaisidiApplication.getInstance().handler
                                .obtainMessage(0, "删除成功").sendToTarget();
                    }
                } else if (obj.has("Message")
                        && obj.getString("Message").equals("数据错误")) {
                    showToast(obj.getString("Message"));
                } else {
                    showToast(obj.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlobalEnty entity = adapter.getList().get(position);
        String sku_nums = entity.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", entity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "0");
        if (entity.getStore().contains("无")) {
            MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦")
                    .sendToTarget();
            return;
        } else if (Integer.parseInt(sku_nums) > 1) {
            intent.setClass(this, GoodsEdtMoreActivity.class);
        } else {
            intent.setClass(this, NewGoodsEdtOneActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Asks the share service for the good's share link, title and price, then opens SharePanel
     * anchored on the main layout.
     */
    private void getShareInfo(final String goods_id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("goodAction", "get_share_info");
            obj.put("goods_id", goods_id);
            obj.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.GOODS_API, ApiConstants.SHARE_API, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    // Runs for every outcome, so the dialog shown by share() is always dismissed.
                    hideProgressDialog();
                    ShareGoodsResponse r = JsonUtils.fromJson(response, ShareGoodsResponse.class);
                    // Only code "0000" counts as success; otherwise the server message is shown,
                    // or a generic request error if there is none.
                    if (r != null && !TextUtils.isEmpty(r.Code) && r.Code.equals("0000")) {
                        // Builds the share text as the name, a newline, an optional special-price
                        // label when the flag is "1", then the currency label and price. For
                        // example, name "Tea" with price "9.9" gives "Tea", newline, currency
                        // label, "9.9".
                        String shareText = merchandiseEntity.good_name + "\n";
                        if (merchandiseEntity.zis_special_price != null && merchandiseEntity.zis_special_price.trim().equals("1"))
                            shareText += getString(R.string.goods_detail_special_price) + "：";
                        shareText += getString(R.string.money) + r.Data.price;
                        new SharePanel(ShoppingManageActivity.this, merchandiseEntity.getPath(), api, r.Data.url, r.Data.title, shareText, shareType, goods_id, "1").show(findViewById(R.id.shopping_manager_grounding_main_rl));
                    } else if (r != null && !TextUtils.isEmpty(r.Message)) {
                        showToast(r.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one action to the selected goods in one request. The params are the select-all box
     * state and a state code: 99 to recommend, 2 to take down, 1 to delete.
     */
    public class BatchOperationTask extends AsyncTask<Object, Object, String> {
        public JSONObject checkedItems = new JSONObject();
        public int state = 0;

        @Override
        public String doInBackground(Object... params) {
            String str = null;
            try {
                boolean selectAll = (boolean) params[0];
                state = (int) params[1];
                boolean network = AppUtil.isNetworkConnected();
                if (network) {
                    JSONArray array = new JSONArray();
                    // When select-all is on, the per-row scan is skipped and the goods array is
                    // sent empty.
                    if (!selectAll) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (adapter.getList().get(i).checked) {
                                checkedItems.put(String.valueOf(i), true);
                                array.put(Long.parseLong(adapter.getList().get(i).getGoods_id()));
                            }
                        }
                        // With nothing checked, a message is posted and null is returned, so the
                        // request is never sent.
                        if (array.length() == 0) {
                            MaisidiApplication.getInstance().handler
                                    .obtainMessage(0, R.string.select_none).sendToTarget();
                            return null;
                        }
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "one_key");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("goods", array);
                    obj.put("state", state);
                    String requestBody = obj.toString();
                    str = SoapClient.getInstance().request2(requestBody, ApiConstants.BATCH_API, ApiConstants.SHARE_API);
                } else {
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        public void onPostExecute(String result) {
            handleResponse(result, state);
        }

        /**
         * Always hides the progress dialog. Only code "0000" changes the list; any other result
         * leaves the list as it is and shows nothing further.
         */
        public final void handleResponse(String result, int state) {
            hideProgressDialog();
            BaseResponse r = JsonUtils.fromJson(result, BaseResponse.class);
            if (r != null && !TextUtils.isEmpty(r.Code) && r.Code.equals("0000")) {
                if (state == 1 || state == 2) {
                    List<GlobalEnty> list = new ArrayList<GlobalEnty>();
                    if (adapter.getList().size() > 0) {
                        // Checked rows are removed bottom-up, as in the to-top action, and
                        // collected so other screens can be told which goods left this list.
                        for (int i = adapter.getList().size() - 1; i >= 0; i--) {
                            GlobalEnty entity = adapter.getList().get(i);
                            if (entity.checked) {
                                entity.checked = false;
                                list.add(entity);
                                adapter.getItems().remove(i);
                                adapter.getList().remove(i);
                            }
                        }
                    }
                    if (state == 1) {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_DELETE_MULTI").putExtra("list", (Serializable) list));
                    } else if (state == 2) {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI").putExtra("list", (Serializable) list));
                    }
                    adapter.notifyDataSetChanged();
                    // Same refill rule as in the receiver: reload page one when fewer than 10 rows
                    // remain.
                    if (adapter.getList().size() < 10) {
                        loadListData(1);
                    }
                } else if (state == 99) {
                    // A recommend changes no rows locally, so the first page is reloaded to show
                    // the server's result.
                    loadListData(1);
                }
            }
        }
    }

    /**
     * Sends the current order of goods ids, taken top to bottom from the adapter list, as the
     * shop's saved sort order.
     */
    public class GoodsSortTask extends AsyncTask<Object, Object, String> {

        @Override
        public String doInBackground(Object... params) {
            String str = null;
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < adapter.getList().size(); i++) {
                    // Integer.parseInt throws NumberFormatException for an id that is not a number
                    // or exceeds int range; the catch then leaves the result null.
                    array.put(Integer.parseInt(adapter.getList().get(i).getGoods_id()));
                }
                boolean network = AppUtil.isNetworkConnected();
                if (network) {
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "goods_sort");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("goods", array);
                    String requestBody = obj.toString();
                    str = SoapClient.getInstance().request2(requestBody, ApiConstants.BATCH_API, ApiConstants.SELLER_API);
                } else {
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // The dialog shown by the receiver before this task started is hidden before the
                // result is read.
                hideProgressDialog();
                handleResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(String result) {
            // A null parse result, or any code other than "0000", shows the failure toast.
            BaseResponse r = JsonUtils.fromJson(result, BaseResponse.class);
            if (r != null && !TextUtils.isEmpty(r.Code) && r.Code.equals("0000")) {
                showToast(R.string.myshop_shoppingManage_goods_sort_success);
            } else {
                showToast(R.string.myshop_shoppingManage_goods_sort_fail);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Pull-to-refresh is turned off while dragging so that a vertical drag does not start a
        // refresh. It is turned back on when an item is moved or when sorting ends.
        mPtrFrame.setEnabled(false);
        if (mListView != null) {
            // The list's position includes header views, so subtracting the header count gives the
            // row index that dragging expects.
            mListView.startDragging(position - mListView.getHeaderViewsCount());
        }
        return true;
    }

    /**
     * Called when a drag ends without a move, and re-enables pull-to-refresh.
     */
    public void onItemMoveCancel(int arg0) {
        mPtrFrame.setEnabled(true);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        mPtrFrame.setEnabled(true);
        GlobalEnty itemOri = adapter.getList().get(fromPosition);
        // Moving down inserts after the target before removing the original. For example, moving
        // index 1 to 3 in A,B,C,D adds B at 4 (A,B,C,D,B) and then removes index 1, giving
        // A,C,D,B.
        if (fromPosition < toPosition) {
            adapter.getList().add(toPosition + 1, itemOri);
            adapter.getList().remove(fromPosition);
        }
        // Moving up removes first, then inserts at the target. For example, moving index 3 to 1 in
        // A,B,C,D gives A,B,C and then A,D,B,C.
        if (fromPosition > toPosition) {
            adapter.getList().remove(fromPosition);
            adapter.getList().add(toPosition, itemOri);
        }
        adapter.notifyDataSetChanged();
    }
}
