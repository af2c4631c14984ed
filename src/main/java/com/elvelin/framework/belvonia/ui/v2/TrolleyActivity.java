/*
 * Shows the user's cart grouped by vendor in an always-expanded list, with select-all, a total, an
 * edit mode for deleting, and a settle button. LoadCartTask fetches the groups, refills the
 * adapter's own list, expands every group, resets the bottom bar and broadcasts the item count.
 * DeleteCartTask removes items by id and reloads on success, so the screen is always redrawn from
 * server data. A receiver registered in onCreate and removed in onDestroy runs deletes and reloads
 * requested by broadcasts. Settling copies the checked items into new per-vendor groups, keeps
 * sea-shipped groups apart from the others, and opens SubmitActivity.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.belvonia.adapter.TrolleyAdapter;
import com.elvelin.framework.belvonia.ui.v2.dialog.TrolleyDialogFragment;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.belvonia.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车（独立页面）：从商品详情、上架详情、订单等处打开。按商家分组列出购物车商品，
 * 可勾选、改数量、删除，勾选后去结算（SubmitActivity）。
 */
public class TrolleyActivity extends SuperActivity implements View.OnClickListener {

    /**
     * The select-all box, the total text and the settle text; resetView sets all three back to
     * zero.
     */
    public CheckBox trolley_parent;
    public TextView trolley_total;
    public TextView trolley_count;

    private TextView trolley_delete;
    /**
     * The action-bar text that toggles between edit mode and normal mode.
     */
    private TextView option_text;
    private ExpandableListView listView;
    private LinearLayout trolley_bottom;
    /**
     * Shown instead of the list and bottom bar when the cart has no groups; tapping it closes the
     * screen.
     */
    private View trolley_empty;
    private TrolleyAdapter adapter;
    private UserEntity user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trolley);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(v, lp);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.shopping_trolley);
        option_text = (TextView) findViewById(R.id.option_text);
        option_text.setText(R.string.edit);
        option_text.setOnClickListener(this);

        listView = (ExpandableListView) findViewById(R.id.list);
        trolley_parent = (CheckBox) findViewById(R.id.trolley_parent);
        trolley_total = (TextView) findViewById(R.id.trolley_total);
        trolley_count = (TextView) findViewById(R.id.trolley_count);
        trolley_delete = (TextView) findViewById(R.id.trolley_delete);
        trolley_bottom = (LinearLayout) findViewById(R.id.trolley_bottom);
        trolley_empty = findViewById(R.id.trolley_empty);

        trolley_parent.setOnClickListener(this);
        trolley_count.setOnClickListener(this);
        trolley_delete.setOnClickListener(this);
        trolley_empty.setOnClickListener(this);

        // Every request made here sends this user's seller id.
        user = UserEntityStore.loadUserEntity();

        listView.setGroupIndicator(null);
        // 分组不能收起
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Returning true consumes the click, so the list never runs its default collapse.
                return true;
            }
        });
        adapter = new TrolleyAdapter(this, user, listView);
        adapter.setOnShowPopupListener(new TrolleyAdapter.OnShowPopupListener() {
            @Override
            public void onShow(ProductCartInfoEntity entity, TextView textView, int groupPosition, int childPosition) {
                // A tap on an item's quantity opens the input dialog for that item.
                showCountDialog(entity, textView, groupPosition, childPosition);
            }
        });
        listView.setAdapter(adapter);
        // Starts the bar at zero before the first load arrives.
        resetView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_TROLLEY_DELETE");
        filter.addAction("com.selberix.rms.ACTION_TROLLEY_REFRESH");
        filter.addAction("com.selberix.rms.ACTION_ISDEL_ORDER_SUBMIT_FINISH");
        // Not exported, so broadcasts from other apps are not delivered to it; the matching
        // unregister is in onDestroy.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        showProgressDialog(R.string.loading);
        new LoadCartTask().execute();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so the receiver lives exactly from onCreate to onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_TROLLEY_DELETE")) {
                // 失效商品的删除按钮
                List<Long> ids = new ArrayList<>();
                // A missing id extra becomes 0 and is still sent.
                ids.add(intent.getLongExtra("id", 0));
                showProgressDialog(R.string.loading);
                // The arguments are the id list, then the quiet flag; DeleteCartTask casts them
                // back in that order.
                new DeleteCartTask().execute(ids, false);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_TROLLEY_REFRESH")) {
                showProgressDialog(R.string.loading);
                new LoadCartTask().execute();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_ISDEL_ORDER_SUBMIT_FINISH")) {
                // 下单成功后，把已下单的商品从购物车删除
                List<TrolleyV2Entity> list = (List<TrolleyV2Entity>) intent.getSerializableExtra("list");
                // Nothing is deleted if the "list" extra is missing.
                if (list == null) return;
                List<Long> ids = new ArrayList<>();
                for (TrolleyV2Entity group : list) {
                    // Groups without items are skipped, so they add no ids.
                    if (group.ProductCartInfo == null) continue;
                    for (ProductCartInfoEntity item : group.ProductCartInfo) {
                        ids.add(item.Id);
                    }
                }
                // Quiet delete with no progress dialog; a failure shows nothing, and a success
                // still reloads the cart.
                new DeleteCartTask().execute(ids, true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // The delete button's visibility is the mode flag: edit mode shows delete and
                // hides settle, normal mode the reverse.
                if (trolley_delete.getVisibility() == View.VISIBLE) {
                    option_text.setText(R.string.edit);
                    trolley_delete.setVisibility(View.GONE);
                    trolley_count.setVisibility(View.VISIBLE);
                } else {
                    option_text.setText(R.string.complete);
                    trolley_delete.setVisibility(View.VISIBLE);
                    trolley_count.setVisibility(View.GONE);
                }
                break;
            case R.id.trolley_parent:
                // Passes the box's new state, which the click has already toggled.
                adapter.onParentViewClick(trolley_parent.isChecked());
                break;
            case R.id.trolley_empty:
                finish();
                break;
            case R.id.trolley_delete: {
                final List<Long> ids = new ArrayList<>();
                // Every group in the list has items, because LoadCartTask only adds non-empty
                // ones.
                for (TrolleyV2Entity group : adapter.getList()) {
                    for (ProductCartInfoEntity item : group.ProductCartInfo) {
                        if (item.checked) ids.add(item.Id);
                    }
                }
                // With nothing checked only a hint appears and no dialog opens.
                if (ids.size() == 0) {
                    showToast(R.string.trolley_v2_tip_delete);
                    return;
                }
                // Not cancellable, so only its two buttons can dismiss it.
                new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.trolley_v2_dialog_msg)
                        .setPositiveButton(R.string.trolley_v2_dialog_btn_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog(R.string.loading);
                                new DeleteCartTask().execute(ids, false);
                            }
                        }).setNegativeButton(R.string.trolley_v2_dialog_btn_negative, null).show();
                break;
            }
            case R.id.trolley_count:
                settle();
                break;
            default:
                break;
        }
    }

    /**
     * 去结算：每个商家只带勾选的商品；海淘商品单独下单，混选时先让用户选一组。
     */
    private void settle() {
        // New group objects hold only the checked items and share the vendor's postage info; the
        // adapter's groups are not changed.
        List<TrolleyV2Entity> checkedList = new ArrayList<>();
        for (TrolleyV2Entity group : adapter.getList()) {
            List<ProductCartInfoEntity> items = new ArrayList<>();
            for (ProductCartInfoEntity item : group.ProductCartInfo) {
                if (item.checked) items.add(item);
            }
            if (items.size() > 0) {
                TrolleyV2Entity checkedGroup = new TrolleyV2Entity();
                checkedGroup.PostageInfo = group.PostageInfo;
                checkedGroup.ProductCartInfo = items;
                checkedList.add(checkedGroup);
            }
        }
        if (checkedList.size() == 0) {
            showToast(R.string.submit_v2_tip_submit);
            return;
        }
        List<TrolleyV2Entity> seaList = new ArrayList<>();
        List<TrolleyV2Entity> otherList = new ArrayList<>();
        for (TrolleyV2Entity group : checkedList) {
            // A group's first checked item decides whether the whole group counts as sea-shipped.
            if (group.ProductCartInfo.get(0).is_seaAmoy == 1) {
                seaList.add(group);
            } else {
                otherList.add(group);
            }
        }
        // Exactly one sea group with nothing else, or no sea group at all, goes straight to
        // submit; anything else, such as one sea and two other groups, or two sea groups, asks the
        // user to pick one set.
        if (seaList.size() == 1 && otherList.size() == 0) {
            gotoSubmit(seaList);
        } else if (seaList.size() == 0) {
            gotoSubmit(otherList);
        } else {
            TrolleyDialogFragment dialog = TrolleyDialogFragment.newInstance(seaList, otherList);
            dialog.setCancelable(false);
            dialog.setListener(new TrolleyDialogFragment.OnSelectListener() {
                @Override
                public void onSelect(List<TrolleyV2Entity> list) {
                    gotoSubmit(list);
                }
            });
            dialog.show(getSupportFragmentManager(), TrolleyDialogFragment.class.getName());
        }
    }

    private void gotoSubmit(List<TrolleyV2Entity> list) {
        Intent i = new Intent(this, SubmitActivity.class);
        // The chosen groups go as a Serializable extra under "list"; istrolley true marks the
        // order as coming from the cart.
        i.putExtra("list", (Serializable) list);
        i.putExtra("istrolley", true);
        i.putExtra("isglobal", false);
        i.putExtra("isMain", false);
        startActivity(i);
    }

    /**
     * 点数量时弹框直接输入购买数量（至少 1，限购商品不超过限购数）
     */
    private void showCountDialog(final ProductCartInfoEntity entity, final TextView textView, final int groupPosition, final int childPosition) {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Starts from the current quantity with the cursor at the end.
        editText.setText(String.valueOf(entity.number));
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(this).setTitle(R.string.trolley_v2_count_title).setView(editText)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int count;
                        try {
                            count = Integer.parseInt(editText.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // Empty or non-numeric input closes the dialog with nothing changed.
                            return;
                        }
                        // Quantities below 1, or equal to the current one, send no request.
                        if (count < 1 || count == entity.number) {
                            return;
                        }
                        // The limit applies only when is_xg is 1; with xgnum 3, an input of 5
                        // shows the limit of 3 and sends nothing.
                        if (entity.is_xg == 1 && count > entity.xgnum) {
                            showToast(String.format(getString(R.string.trolley_v2_sub_item_tip_restriction), String.valueOf(entity.xgnum)));
                            return;
                        }
                        // The adapter makes the update request for this item and its shown text
                        // view.
                        adapter.updateCartTask(groupPosition, childPosition, textView, count);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Select-all off, total "0.00", settle count "0"; runs after each load because the list is
     * rebuilt from server data.
     */
    private void resetView() {
        trolley_parent.setChecked(false);
        trolley_total.setText(String.format(getString(R.string.trolley_v2_total), "0.00"));
        trolley_count.setText(String.format(getString(R.string.trolley_v2_billing), "0"));
    }

    /**
     * 获取购物车列表
     */
    private class LoadCartTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderAction", "getcart_prostage_info");
                jsonObject.put("user_id", user.getSeller_id());
                // Fetches the cart groups with their postage info.
                return SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.CART_MODULE, ApiConstants.CART_ACTION);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            hideProgressDialog();
            TrolleyV2Response j = JsonUtils.fromJson(response, TrolleyV2Response.class);
            if (j == null || TextUtils.isEmpty(j.Code) || !j.Code.equals("0000")) {
                // On failure the badge count is broadcast as 0, but the list already on screen is
                // left as it was.
                sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_COUNT").putExtra("count", 0));
                if (j != null && !TextUtils.isEmpty(j.Message)) {
                    showToast(j.Message);
                } else {
                    showToast(R.string.requesterror);
                }
                return;
            }
            int count = 0;
            // The adapter's own list is cleared and refilled in place, so the adapter keeps the
            // same instance.
            adapter.getList().clear();
            if (j.Data != null) {
                for (TrolleyV2Entity group : j.Data) {
                    // Null or empty groups are dropped, which lets delete and settle iterate each
                    // group's items without checks.
                    if (group == null || group.ProductCartInfo == null || group.ProductCartInfo.size() == 0) {
                        continue;
                    }
                    for (ProductCartInfoEntity item : group.ProductCartInfo) {
                        // The count adds quantities, not rows: two groups whose items hold 1 and
                        // 3, then 2, give 6.
                        count += item.number;
                    }
                    adapter.getList().add(group);
                }
            }
            sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_COUNT").putExtra("count", count));
            adapter.notifyDataSetChanged();
            // Expanding after the notify means every new group exists in the list when it is
            // opened.
            for (int position = 0; position < adapter.getGroupCount(); position++) {
                listView.expandGroup(position);
            }
            resetView();
            // An empty cart hides the bottom bar and the edit toggle and shows the empty view.
            boolean empty = adapter.getGroupCount() == 0;
            trolley_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
            trolley_bottom.setVisibility(empty ? View.GONE : View.VISIBLE);
            option_text.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 删除购物车商品；quiet 为 true 时（下单后自动删除）不提示失败
     */
    private class DeleteCartTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set on the worker thread and read in onPostExecute, which runs afterwards.
         */
        private boolean quiet;

        @Override
        protected String doInBackground(Object... params) {
            try {
                // The arguments must be the id list, then a Boolean, in the order the callers pass
                // them.
                List<Long> ids = (List<Long>) params[0];
                quiet = (boolean) params[1];
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderAction", "delcart_info");
                jsonObject.put("user_id", user.getSeller_id());
                JSONArray array = new JSONArray();
                // The ids go out as a JSON array of numbers under "id".
                for (Long id : ids) {
                    array.put(id);
                }
                jsonObject.put("id", array);
                return SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.CART_MODULE, ApiConstants.CART_ACTION);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            hideProgressDialog();
            StringResponse j = JsonUtils.fromJson(response, StringResponse.class);
            if (j != null && !TextUtils.isEmpty(j.Code) && j.Code.equals("0000")) {
                // A successful delete always reloads, which also resets the checks and the totals.
                showProgressDialog(R.string.loading);
                new LoadCartTask().execute();
            } else if (!quiet) {
                if (j != null && !TextUtils.isEmpty(j.Message)) {
                    showToast(j.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        }
    }
}
