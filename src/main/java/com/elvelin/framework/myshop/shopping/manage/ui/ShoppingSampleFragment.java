/*
 * Shows the seller's on-sale goods as a paged, pull-to-refresh list and runs single and batch
 * actions on them: edit, delete, take off sale, recommend, move to top, reorder and share. Loading
 * goes through loadListData, which picks a page number and starts LoadGoodsListTask; its result
 * lands in getData, which clears or appends to the adapter's two parallel lists. Changes made
 * elsewhere, and the results of this fragment's own single-item actions, come back as broadcasts
 * to the receiver registered in onCreateView, which patches the list or reloads it. The tasks read
 * the shared merchandiseEntity and userEntity, so onAttach must run before onCreate and the view
 * must exist before any load.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.IUserData;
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

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UriHandler;
import app.api.ApiConstants;
import app.base.BaseFragment;
import app.image2.SharePanel;
import app.image2.DateUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingSampleFragment extends BaseFragment implements View.OnClickListener, ShopManagerSellingGoodsAdapter.OnOperationListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnItemMovedListener {
    /**
     * Drag-and-drop list; the adapter rows are followed by one footer view, so the list's item
     * count is the row count plus one.
     */
    private DynamicListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * One past the last visible position, set in onScroll and compared with the row count plus one
     * in onScrollStateChanged to tell that the footer is on screen.
     */
    private int lastVisibleItem;
    /**
     * Row picked by the latest edit, delete, take-off-sale or share action; getUndercarriageTask
     * and the share callback read it later, so a newer action started before they finish replaces
     * the row they use.
     */
    public GlobalEnty merchandiseEntity;
    public UserEntity userEntity;
    /**
     * Set from the host activity in onAttach, and the activity must implement IUserData; onCreate
     * reads userEntity through it.
     */
    public IUserData iUserData;
    public ShopManagerSellingGoodsAdapter adapter;
    /**
     * Latest goods-list load; loadListData cancels it before starting another, and it is never
     * reset to null, so after the first load the cancel branch always runs.
     */
    private LoadGoodsListTask task;
    private String tag = this.getClass().getSimpleName();
    /**
     * Share mode handed to SharePanel and switched on in the QQ cancel callback; nothing shown
     * here changes it from 1.
     */
    private int shareType = 1;
    /**
     * WeChat API handle created in onCreate and passed to SharePanel when sharing.
     */
    private IWXAPI api;
    /**
     * Rows per request: sent as dataLength, and used in loadListData to turn the current row count
     * into the next page number.
     */
    private int pageSize = 10;
    /**
     * Original footer text, saved in initView so getData can restore it after showing the no-more
     * text.
     */
    private CharSequence moreText;
    /**
     * 当前界面所有动态change的接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches by action string; the filter built in onCreateView lists every action
            // handled here, and any other action falls through every branch.
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {//添加了商品
                if (!intent.hasExtra("entity"))
                    return;
                // The entity travels as a Serializable extra; a missing or null one leaves the
                // list unchanged.
                GlobalEnty e = (GlobalEnty) intent.getSerializableExtra("entity");
                if (e == null)
                    return;
                //直接放到集合第一个
                adapter.getList().add(0, e);
                adapter.getItems().add(0, e);
                // Both getList and getItems get the row at index 0, so the two lists stay aligned
                // position by position.
                adapter.notifyDataSetChanged();
                // With at least one row now present, resetListView shows the footer text and hides
                // the empty view.
                resetListView();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE") ||
                    intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {//有商品下架或删除了
                // 直接去除该商品
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty e = (GlobalEnty) intent.getSerializableExtra("entity");

                if (e == null)
                    return;
                // Rows are matched by goods id rather than by reference, since the entity arrives
                // through an Intent extra.
                for (int a = 0; a < adapter.getList().size(); a++) {
                    if (e.getGoods_id().equals(adapter.getList().get(a).getGoods_id())) {
                        adapter.getList().remove(a);
                        adapter.getItems().remove(a);
                    }
                }
                adapter.notifyDataSetChanged();
                resetListView();
                // Below one page of rows (10, matching pageSize), the list is reloaded from page 1
                // so the screen refills after removals.
                if (adapter.getList().size() < 10)
                    loadListData(1);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_MODIFICATION")) {//商品信息被编辑了
                //重新加载数据
                loadListData(1);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_SORT")) {//设置商品排序
                // Sort mode: the adapter redraws its rows as sortable, and the list accepts
                // long-press drags that report back through onItemMoved; these two listeners are
                // attached only here.
                adapter.setSortable(true);
                adapter.notifyDataSetChanged();
                mListView.enableDragAndDrop();
                mListView.setOnItemMovedListener(ShoppingSampleFragment.this);
                mListView.setOnItemLongClickListener(ShoppingSampleFragment.this);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_SORT_FINISH")) {
                adapter.setSortable(false);
                adapter.notifyDataSetChanged();
                mListView.disableDragAndDrop();
                // Drag is turned off either way; only a save extra of true sends the current order
                // of getList through SortGoodsTask, whose onPostExecute hides the progress dialog
                // opened here.
                if (intent.getBooleanExtra("save", false)) {//保存排序
                    showProgressDialog(R.string.loading);
                    new SortGoodsTask().execute();
                }
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL")) {
                ((CheckBox) getView().findViewById(R.id.shopping_manager_check)).setChecked(false);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPINGMANAGER_ONSELL_EDIT")) {
                // The show extra swaps the add bar for the edit bar; INVISIBLE keeps each bar's
                // layout space, so the swap does not shift the list.
                getView().findViewById(R.id.shopping_manager_bottom_add).setVisibility(intent.getBooleanExtra("show", false) ? View.INVISIBLE : View.VISIBLE);
                getView().findViewById(R.id.shopping_manager_bottom_edit).setVisibility(intent.getBooleanExtra("show", false) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    /**
     * QQ分享回调
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            // Both branches are empty, so a QQ share cancel does nothing for any share type;
            // onActivityResult routes QQ results into this listener.
            switch (shareType) {
                case 2:
                    break;
                case 3:
                    break;
            }
        }

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The first load runs here with type 0, not in onCreateView, because loadListData finds
        // its indicators through getView, which is set only after onCreateView returns.
        loadListData(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the WeChat and QQ SDK handles and keeps the QQ ones on the application object;
        // userEntity comes from iUserData, which onAttach set earlier in the lifecycle.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        MaisidiApplication.getInstance().mInfo = new UserInfo(getActivity(), MaisidiApplication.getInstance().mTencent.getQQToken());
        this.userEntity = iUserData.getUserData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement IUserData.
        this.iUserData = ((IUserData) activity);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;
        try {
            // Inflated without a parent, so no layout params from the container apply; a failure
            // anywhere in this block is only printed, and the method returns whatever view was
            // built by then, possibly null.
            v = inflater.inflate(R.layout.fragment_list_refresh_shopping_manager, null);
            initView(v);
            //注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");//添加了商品
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");//有商品下架了
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");//有商品删除了
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_MODIFICATION");//商品信息被编辑了
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_SORT");//设置商品排序
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_SORT_FINISH");//设置商品排序
            filter.addAction("com.selberix.rms.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL");
            filter.addAction("com.selberix.rms.ACTION_SHOPPINGMANAGER_ONSELL_EDIT");
            // Registered on the activity with RECEIVER_NOT_EXPORTED, so broadcasts from other apps
            // are not delivered; onDestroyView unregisters it.
            getActivity().registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_manager_bottom_addbtn:
                // Broadcasts a tab switch to item 0 and then finishes the host activity.
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
                getActivity().finish();
                break;
            case R.id.shopping_manager_recommend:
                // An empty list has nothing to select, so the batch actions and move-to-top stop
                // here with a toast.
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }
                new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("亲，您确定推荐所选商品吗").setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgressDialog(R.string.loading);
                                // The header checkbox state goes to the task: checked sends no
                                // ids, unchecked sends the ids of checked rows; the state code
                                // also decides how getMultiGoodsTaskData updates the list.
                                new BatchGoodsStateTask().execute(((CheckBox) getView().findViewById(R.id.shopping_manager_check)).isChecked(), 99);//99:推荐
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.shopping_manager_delete:
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }
                new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("亲，您确定删除所选商品吗").setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgressDialog(R.string.loading);
                                new BatchGoodsStateTask().execute(((CheckBox) getView().findViewById(R.id.shopping_manager_check)).isChecked(), 1);//1:删除
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.shopping_manager_totop:
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }
                List<GlobalEnty> entities = new ArrayList<>();
                // Walks from the end so removing index a does not shift rows not yet visited;
                // checked rows are unchecked and collected in reverse order. Example: [A, B*, C,
                // D*] gives entities [D, B] and leaves [A, C].
                for (int a = adapter.getList().size() - 1; a >= 0; a--) {
                    if (adapter.getList().get(a).checked) {
                        adapter.getList().get(a).checked = false;
                        entities.add(adapter.getList().get(a));
                        adapter.getItems().remove(a);
                        adapter.getList().remove(a);
                    }
                }
                if (entities.size() <= 0) {
                    showToast(R.string.select_none);
                    return;
                }
                // Inserting each collected row at index 0 undoes the reversal: [D, B] yields [B,
                // D, A, C], so moved rows keep their relative order. This change stays local and
                // is not sent to the server.
                for (int a = 0; a < entities.size(); a++) {
                    adapter.getItems().add(0, entities.get(a));
                    adapter.getList().add(0, entities.get(a));
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.shopping_manager_undercarriage:
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }
                new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("亲，您确定下架所选商品吗").setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgressDialog(R.string.loading);
                                new BatchGoodsStateTask().execute(((CheckBox) getView().findViewById(R.id.shopping_manager_check)).isChecked(), 2);//2:下架
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView; it must run while the view still exists,
        // because the receiver reaches views through getView and touches the adapter.
        getActivity().unregisterReceiver(this.receiver);
        super.onDestroyView();
    }

    @SuppressLint("InflateParams")
    private void initView(View v) {
        mPtrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only when the list content can not scroll further up, and it reloads
        // from page 1 with type 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });
        mListView = (DynamicListView) v.findViewById(android.R.id.list);
        // Scroll events drive load-more and item clicks open the editor; long-click is added only
        // when sort mode starts.
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        v.findViewById(R.id.shopping_manager_bottom).setVisibility(View.VISIBLE);
        v.findViewById(R.id.shopping_manager_bottom_addbtn).setOnClickListener(this);
        v.findViewById(R.id.shopping_manager_recommend).setOnClickListener(this);
        v.findViewById(R.id.shopping_manager_totop).setOnClickListener(this);
        v.findViewById(R.id.shopping_manager_undercarriage).setOnClickListener(this);
        v.findViewById(R.id.shopping_manager_delete).setOnClickListener(this);

        // The footer holds the load-more text and progress bar that resetView and getData find
        // through getView; tapping the text loads the next page with type 2.
        View footerview = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        moreText = ((TextView) footerview.findViewById(R.id.more_text)).getText();
        footerview.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // Added as non-selectable, but it still counts in the list's item total, which the
        // end-of-list check in onScrollStateChanged relies on.
        mListView.addFooterView(footerview, null, false);

        v.findViewById(R.id.shopping_manager_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the header checkbox state into the adapter's selectAll and into every
                // loaded row; getData copies selectAll into rows from later pages, so they arrive
                // already checked.
                boolean checked = ((CheckBox) v.findViewById(R.id.shopping_manager_check)).isChecked();
                adapter.setSelectAll(checked);
                for (int a = 0; a < adapter.getList().size(); a++) {
                    adapter.getList().get(a).checked = checked;
                }
                adapter.notifyDataSetChanged();
            }
        });

        // The adapter reports row buttons back through edit, delete, share and soldOut.
        adapter = new ShopManagerSellingGoodsAdapter(getActivity());
        adapter.setOperationListener(this);
        mListView.setAdapter(adapter);
    }

    /**
     * type is 0 for the first load, 1 for a reload from page 1, and 2 for the next page; getData
     * clears the list for 0 and 1 and appends for 2.
     */
    private void loadListData(int type) {
        // A running load is cancelled before the new one starts; for types other than 1 the pull
        // header is also closed here, while a type 1 call from onRefreshBegin keeps its header
        // open until getData closes it.
        if (task != null) {
            if (type != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (type == 0)
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        int dataFrom = 1;
        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int itemCount = adapter.getList().size();
            // Turns the row count into the next 1-based page. With pageSize 10, 20 rows gives 20 %
            // 10 = 0, so page 20 / 10 + 1 = 3; 25 rows leaves remainder 5, so page 25 / 10 + 2 =
            // 4.
            dataFrom = itemCount % pageSize > 0 ? itemCount / pageSize + 2 : itemCount / pageSize + 1;
        }
        task = new LoadGoodsListTask();
        // The task receives type and page; type is kept as one_page for getData.
        task.execute(type, dataFrom);
    }

    private void resetView() {
        // Hides all three load indicators before a load starts and again when its result arrives;
        // resetListView later decides whether the footer text comes back.
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void resetListView() {
        // An empty list shows the empty view and hides the footer text; otherwise the reverse.
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 编辑产品 item
     */
    @Override
    public void edit(final int position) {
        // position + 1 > size rejects any index at or past the end, such as a stale position after
        // rows were removed.
        if (position + 1 > adapter.getList().size())
            return;
        merchandiseEntity = adapter.getList().get(position);
        String sku_nums = merchandiseEntity.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", merchandiseEntity);
        intent.putExtra("UserEntity", this.userEntity);
        intent.putExtra("state", "0");
        // A store value containing 无 posts a message through the application handler instead of
        // opening an editor.
        if (merchandiseEntity.getStore().contains("无")) {
            MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦").sendToTarget();
        } else {
            // More than one SKU opens GoodsEdtMoreActivity, otherwise NewGoodsEdtOneActivity;
            // Integer.parseInt throws NumberFormatException if the sku field is not a plain
            // integer, and nothing here catches it.
            if (Integer.parseInt(sku_nums) > 1) {
                intent.setClass(getActivity(), GoodsEdtMoreActivity.class);
            } else {
                intent.setClass(getActivity(), NewGoodsEdtOneActivity.class);
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * 删除要管理商品的弹出框
     */
    @Override
    public void delete(final int position) {
        if (position + 1 > adapter.getList().size())
            return;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is read when the user confirms, not when the dialog opens, and stored in
                // merchandiseEntity so getUndercarriageTask can broadcast it; state "1" marks
                // delete.
                merchandiseEntity = adapter.getList().get(position);
                new SingleGoodsStateTask().execute(merchandiseEntity.getGoods_id(), "1", merchandiseEntity.getCommend_id());
            }
        };
        new AlertDialog.Builder(getActivity()).setTitle("亲，您确定删除该商品吗").setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    @Override
    public void share(int position) {
        if (position + 1 > adapter.getList().size())
            return;
        // Stored because the share callback builds its title and image from merchandiseEntity when
        // the reply arrives.
        merchandiseEntity = adapter.getList().get(position);
        showProgressDialog(R.string.loading);
        getShareInfo(merchandiseEntity.getGoods_id());
    }

    /**
     * 下架要管理商品的弹出框
     */
    @Override
    public void soldOut(final int position) {
        if (position + 1 > adapter.getList().size())
            return;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                merchandiseEntity = adapter.getList().get(position);
                // State "2" marks take-off-sale; on success the broadcast makes this fragment's
                // own receiver drop the row.
                new SingleGoodsStateTask().execute(merchandiseEntity.getGoods_id(), "2", merchandiseEntity.getCommend_id());
            }
        };
        new AlertDialog.Builder(getActivity()).setTitle("亲，您确定下架该商品吗").setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same routing as edit, but without its bounds check.
        GlobalEnty e = adapter.getList().get(position);
        String sku_nums = e.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", e);
        intent.putExtra("UserEntity", this.userEntity);
        intent.putExtra("state", "0");
        if (e.getStore().contains("无")) {
            MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦").sendToTarget();
        } else {
            if (Integer.parseInt(sku_nums) > 1) {
                intent.setClass(getActivity(), GoodsEdtMoreActivity.class);
            } else {
                intent.setClass(getActivity(), NewGoodsEdtOneActivity.class);
            }
            getActivity().startActivity(intent);
        }
    }

    //for sort
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Pull-to-refresh is disabled while dragging so the vertical drag is not taken as a pull;
        // onItemMoved and onItemMoveCancel turn it back on, and returning true consumes the long
        // click.
        this.mPtrFrame.setEnabled(false);
        if (mListView != null) {
            // startDragging takes an adapter index, so header views are subtracted from the list
            // position.
            mListView.startDragging(position - mListView.getHeaderViewsCount());
        }
        return true;
    }

    @Override
    public void onItemMoved(int originalPosition, int newPosition) {
        mPtrFrame.setEnabled(true);
        // Only getList is reordered, and that order is what SortGoodsTask sends. Moving down
        // inserts at newPosition + 1 first so that removing the earlier index lands the row at
        // newPosition: [A, B, C, D] moved 0 to 2 becomes [A, B, C, A, D], then [B, C, A, D].
        // Moving up removes first, then inserts.
        GlobalEnty enty = adapter.getList().get(originalPosition);
        //向下遍历
        if (originalPosition < newPosition) {
            adapter.getList().add((newPosition + 1), enty);
            adapter.getList().remove(originalPosition);
        }
        //向上遍历
        if (originalPosition > newPosition) {
            adapter.getList().remove(originalPosition);
            adapter.getList().add(newPosition, enty);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Not marked as an override; it only restores pull-to-refresh after a drag ends without a
     * move.
     */
    public void onItemMoveCancel(int originalPosition) {
        mPtrFrame.setEnabled(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // first plus count is one past the last visible position; the footer counts as an item, so
        // with 10 rows the sum reaches 11 once the footer is on screen.
        this.lastVisibleItem = (firstVisibleItem + visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page once scrolling stops with the footer visible, which is when
        // lastVisibleItem equals the row count plus one.
        if ((scrollState == SCROLL_STATE_IDLE) && (this.lastVisibleItem == this.adapter.getList().size() + 1))//已经停在列尾
            loadListData(2);
    }

    /**
     * Sends one goods state change; execute takes goods id, state and commend id, in that order.
     */
    public class SingleGoodsStateTask extends AsyncTask<String, String, String> {
        public String state;

        @Override
        public String doInBackground(String... params) {
            String res = null;
            try {
                boolean isWifiConnected = AppUtil.isWifiConnected();
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                if (isWifiConnected || isNetworkConnected) {
                    String goods_id = params[0];
                    // Kept on the task so onPostExecute can pass it on; it stays null when there
                    // was no network.
                    state = params[1];
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "setgood_pricestate");
                    json.put("goods_id", goods_id);
                    json.put("state", state);
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("com_id", params[2]);
                    json.put("products", new JSONArray());
                    String requestStr = json.toString();
                    // The request runs on the background thread; res stays null when offline or
                    // when anything here throws.
                    res = SoapClient.getInstance().request2(requestStr, ApiConstants.SELLER_GOODS_ACTION, ApiConstants.GOODS_SERVICE_URL);
                } else
                    showToast("亲，没网络哦");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                getUndercarriageTask(response, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 操作（删除或者下架）成功后发广播并提示
     */
    private void getUndercarriageTask(String result, String state) {
        try {
            // A null or non-JSON result makes the JSONObject constructor throw; the catch prints
            // it and no message is shown.
            JSONObject object = new JSONObject(result);
            // Only the message text 成功 counts as success; it sends the broadcast that this
            // fragment's own receiver uses to remove the row and refill the page, then posts a
            // result message.
            if (object.has("Message") && object.getString("Message").equals("成功")) {
                if (state == "2") {//下架成功
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE").putExtra("entity", merchandiseEntity));
                } else if (state == "1") {
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_DELETE").putExtra("entity", merchandiseEntity));
                }
                if (state.equals("2"))
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "下架成功").sendToTarget();
                else if ((state.equals("1")))
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "删除成功").sendToTarget();
            } else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
                // Both failure branches show the server's Message text; getString throws when no
                // Message key exists, and the catch ends the method.
                showToast(object.getString("Message"));
            } else {
                showToast(object.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one batch state change; execute takes the header checkbox state and a state code of 1,
     * 2 or 99.
     */
    public class BatchGoodsStateTask extends AsyncTask<Object, Object, String> {
        public JSONObject checkedIndexMap = new JSONObject();//键值对，分别为索引号，是否选中
        public int state = 0;
        private List<GlobalEnty> rows;

        @Override
        protected void onPreExecute() {
            // Copies the row list on the UI thread so the background loop reads a snapshot, not
            // the adapter list that the UI thread can change meanwhile.
            rows = new ArrayList<>(adapter.getList());
        }

        @Override
        public String doInBackground(Object... params) {
            String res = null;
            try {
                boolean checkAll = (boolean) params[0];
                state = (int) params[1];
                if (AppUtil.isNetworkConnected()) {
                    JSONArray checkedArray = new JSONArray();
                    // With select-all on, no ids are added and goods goes out as an empty array;
                    // otherwise each checked row's id is added, parsed as a long.
                    if (!checkAll) {
                        for (int a = 0; a < rows.size(); a++) {
                            if (rows.get(a).checked) {
                                checkedIndexMap.put(String.valueOf(a), true);
                                checkedArray.put(Long.parseLong(rows.get(a).getGoods_id()));
                            }
                        }
                        // With no checked row, a select-none message is posted and null is
                        // returned without a request; onPostExecute still passes that null on.
                        if (checkedArray.length() == 0) {
                            MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.select_none).sendToTarget();
                            return null;
                        }
                    }
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "one_key");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("goods", checkedArray);
                    json.put("state", state);
                    String jsonStr = json.toString();
                    res = SoapClient.getInstance().request2(jsonStr, ApiConstants.SELLER_GOODS_BATCH_ACTION, ApiConstants.SELLER_SERVICE_URL);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String res) {
            getMultiGoodsTaskData(res, state);
        }
    }

    //商品批量操作结果 分为删除、下架和推荐
    private void getMultiGoodsTaskData(String result, int state) {
        // The progress dialog opened before the task is hidden first, whatever the outcome.
        hideProgressDialog();
        BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);

        // Success needs a parsed response with Code 0000; any other result leaves the list as it
        // is.
        if (response != null && !TextUtils.isEmpty(response.Code)
                && response.Code.equals("0000")) {
            //删除或下架成功
            if (state == 1 || state == 2) {
                ArrayList<GlobalEnty> entities = new ArrayList<>();
                if (adapter.getList().size() > 0) {
                    // Removes checked rows from the end backwards, as move-to-top does, and
                    // collects them for the broadcast.
                    for (int a = adapter.getList().size() - 1; a >= 0; a--) {
                        if (adapter.getList().get(a).checked) {
                            adapter.getList().get(a).checked = false;
                            entities.add(adapter.getList().get(a));
                            adapter.getItems().remove(a);
                            adapter.getList().remove(a);
                        }
                    }
                }
                // These multi-item actions are not in this fragment's filter, so rows are removed
                // here directly rather than through the receiver.
                if (state == 1)
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_DELETE_MULTI").putExtra("list", entities));
                else if (state == 2)
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI").putExtra("list", entities));

                adapter.notifyDataSetChanged();
                // Below 10 rows, page 1 is reloaded to refill the list.
                if (adapter.getList().size() < 10)
                    loadListData(1);
            } else if (state == 99) {//推荐成功
                // Recommending removes no rows, so the page is just reloaded.
                loadListData(1);
            }
        }
    }

    public class LoadGoodsListTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Load type from loadListData, kept for onPostExecute so getData knows whether to clear
         * the list.
         */
        public int one_page;

        @Override
        public String doInBackground(Integer... params) {
            String res = null;
            one_page = params[0];
            try {
                boolean isWifiConnected = AppUtil.isWifiConnected();
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                if (isWifiConnected || isNetworkConnected) {
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "getgood_seller");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("state", "0");
                    // dataFrom is the 1-based page number and dataLength the page size; state 0
                    // and an empty keyword are fixed for this list.
                    json.put("dataFrom", params[1]);
                    json.put("dataLength", pageSize);
                    json.put("keyword", "");
                    String requestStr = json.toString();
                    res = SoapClient.getInstance().request2(requestStr, ApiConstants.SELLER_GOODS_ACTION, ApiConstants.GOODS_SERVICE_URL);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                getData(one_page, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getData(int one_page, String result) {
        // The load has finished whatever the result, so indicators are hidden and the pull header
        // is closed before parsing.
        resetView();
        mPtrFrame.refreshComplete();
        List<GlobalEnty> arrList = new ArrayList<GlobalEnty>();
        JSONObject object = null;
        try {
            // A null result or a missing required field throws; the catch keeps whatever rows were
            // parsed before the failure, and the code below still runs with them.
            object = new JSONObject(result);
            if (object.has("Message") && object.getString("Message").equals("成功")) {
                String data = object.getString("Data");
                JSONArray arr = new JSONArray(data);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    GlobalEnty enty = new GlobalEnty();
                    enty.setGoods_id(obj.getString("id"));
                    enty.setPath(obj.getString("img"));
                    enty.setProfitMoney(obj.getString("profit"));
                    enty.setMarketPrice(obj.getString("market_price"));
                    enty.setSellingPrice(obj.getString("sell_price"));
                    enty.setShopTitle(obj.getString("name"));
                    enty.setStore(obj.getString("store_nums"));
                    enty.setSku_nums(obj.getString("sku"));
                    enty.setMin_sell(obj.getString("min_sell"));
                    enty.setMin_profit(obj.getString("min_profit"));
                    enty.setSell_person(obj.getString("sellnum"));
                    // copy_good_id, is_xg and is_virtual are optional; the other keys are required
                    // and throw if absent.
                    enty.setCopy_good_id(obj.has("copy_good_id") ? obj.getString("copy_good_id") : null);
                    enty.setCommend_id(obj.getString("commend_id"));
                    enty.setPrice_type(obj.getString("price_type"));
                    enty.setZis_special_price(obj.getString("zis_special_price"));
                    // Special-price dates are read only when zis_special_price is 1 or 2, and
                    // limit dates only when is_xg is 1; an absent is_xg is stored as 0.
                    if (enty.getZis_special_price().equals("1") || enty.getZis_special_price().equals("2")) {
                        enty.setZbegin_date(DateUtils.formatJsonDate(obj.getString("zbegin_date")));
                        enty.setZend_date(DateUtils.formatJsonDate(obj.getString("zend_date")));
                    }
                    if (obj.has("is_xg")) {
                        String is_xg = obj.getString("is_xg");
                        enty.setIs_xg(is_xg);
                        if (is_xg.equals("1")) {
                            enty.setXg_begindate(DateUtils.formatJsonDate(obj.getString("xg_begindate")));
                            enty.setXg_enddate(DateUtils.formatJsonDate(obj.getString("xg_enddate")));
                        }
                    } else {
                        enty.setIs_xg("0");
                    }
                    enty.setIs_virtual(obj.has("is_virtual") ? obj.getString("is_virtual") : "");
                    // New rows take the current select-all state, so a checked header also covers
                    // rows loaded later.
                    enty.checked = adapter.selectAll;
                    arrList.add(enty);
                }
            } else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
                showToast(object.getString("Message"));
            } else {
                showToast(object.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Types 0 and 1 replace the list and type 2 appends. Example: a failed reload with type 1
        // leaves arrList empty, so the list is cleared and resetListView shows the empty view.
        if (one_page == 0 || one_page == 1) {
            adapter.getList().clear();
            adapter.getItems().clear();
        }
        // An empty page switches the footer text to "no more"; a page with rows restores it.
        if (arrList.size() == 0)
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        else
            ((TextView) getView().findViewById(R.id.more_text)).setText(moreText);

        // Both adapter lists get the same rows in the same order.
        adapter.getList().addAll(arrList);
        adapter.getItems().addAll(arrList);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    //排序保存结果
    private void getData(String result) {
        // Overload for the sort save result: Code 0000 shows the success toast, and any other
        // result the failure toast.
        BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);

        if (response != null && !TextUtils.isEmpty(response.Code)
                && response.Code.equals("0000")) {
            showToast(R.string.myshop_shoppingManage_goods_sort_success);
        } else {
            showToast(R.string.myshop_shoppingManage_goods_sort_fail);
        }
    }

    //排序接口
    public class SortGoodsTask extends AsyncTask<Object, Object, String> {
        @Override
        public String doInBackground(Object... params) {
            String res = null;
            try {
                JSONArray array = new JSONArray();
                // Ids are read from getList on the background thread in the current row order set
                // by onItemMoved; Integer.parseInt throws on a non-integer id, and the catch then
                // returns null.
                for (int a = 0; a < adapter.getList().size(); a++) {
                    array.put(Integer.parseInt(adapter.getList().get(a).getGoods_id()));
                }

                if (AppUtil.isNetworkConnected()) {
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "goods_sort");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("goods", array);
                    String jsonStr = json.toString();
                    res = SoapClient.getInstance().request2(jsonStr, ApiConstants.SELLER_GOODS_BATCH_ACTION, ApiConstants.GOODS_SERVICE_URL);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                // Hides the dialog opened when sort mode finished with save, then reports the
                // result.
                hideProgressDialog();
                getData(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取分享信息并显示分享面板
     */
    private void getShareInfo(String goodsid) {
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_share_info");
            json.put("goods_id", goodsid);
            json.put("seller_id", userEntity.getSeller_id());
            // post2 delivers the reply to this listener, which hides the dialog opened in share on
            // both success and failure.
            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.SELLER_GOODS_ACTION, ApiConstants.SELLER_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String res, Throwable error) {
                    hideProgressDialog();
                    ShareGoodsResponse response = JsonUtils.fromJson(res, ShareGoodsResponse.class);

                    if (response != null && !TextUtils.isEmpty(response.Code)
                            && response.Code.equals("0000")) {
                        // The title is built from merchandiseEntity at reply time: name, a
                        // newline, the special-price label when zis_special_price is 1, then the
                        // money label and the server's price. With name Tea, price 9.9 and no
                        // special price it reads Tea, a newline, the money label and 9.9.
                        String shareTitle = merchandiseEntity.good_name + "\n";
                        if (merchandiseEntity.zis_special_price != null && merchandiseEntity.zis_special_price.trim().equals("1"))
                            shareTitle += getString(R.string.goods_detail_special_price) + "：";
                        shareTitle += getString(R.string.money) + response.Data.price;

                        // SharePanel gets the row image, the WeChat handle, the server's url and
                        // title, this title, shareType, the goods id and a fixed "1", and is shown
                        // over a view found in the host activity's layout.
                        SharePanel shareDialog = new SharePanel(getActivity(), merchandiseEntity.getPath(), api,
                                response.Data.url, response.Data.title,
                                shareTitle, shareType, goodsid, "1");
                        shareDialog.show(getActivity().findViewById(R.id.shopping_manager_grounding_main_rl));
                    } else {
                        // On failure the server Message is shown when present, otherwise a generic
                        // request-error toast.
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ分享回调
        if (requestCode == 10103) {
            // Only a successful result is handed to Tencent.handleResultData, which reports
            // through qqShareListener.
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null
                && data.getData() != null) {
            // A request code of 0 with a data URI is passed to UriHandler together with the host
            // activity.
            Uri uri = data.getData();
            UriHandler.handleUri(getActivity(), uri);
        }
    }
}
