/*
 * Shows one participant's submission history for a task and lets the reviewer approve or reject
 * it. The entry arrives as the Serializable extra "LaunchPartMXEntity", and initView renders its
 * header, a state icon with the matching buttons, and one inflated row per review_list entry.
 * Button 1 opens LaunchMXPopupWindow, whose clicks go to itemsOnClick, and button 2 opens a
 * confirmation dialog. Both paths end in UpdateTask with state "4" or "3" and the text stored
 * under the preference key "launch_mx_txt". A reply with Code "0000" clears that key and closes
 * the activity.
 */
package com.elvelin.framework.ixsania.launch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.ixsania.entity.LaunchPartMXEntity;
import com.elvelin.framework.ixsania.photo.activity.NoScrollGridView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.AvatarLoader;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 任务详情-条目点击
 */
public class LaunchAuditTaskActivity extends SuperActivity implements View.OnClickListener {
    private ImageView partuser_img;
    private TextView partuser_name, partuser_time, partuser_num;
    private ImageView partuser_state;
    private LinearLayout mx_parent, linear_mxdetail_submit, linear_mxdetail_review;
    private TextView mx_detail_btn1, mx_detail_btn2;
    /**
     * Read once from the intent in initView, then used by onClick and itemsOnClick for Id,
     * reward_name and amount.
     */
    private LaunchPartMXEntity mxEntity;
    /**
     * Replaced by a new popup on every button 1 click, so itemsOnClick always dismisses the most
     * recently created one.
     */
    private LaunchMXPopupWindow launchMXPopupWindow;
    /**
     * Reassigned for each review row, so after the loop it refers only to the last row's adapter,
     * while each grid keeps its own adapter.
     */
    private BountyGuidViewAdapter guidViewAdapter;
    /**
     * This empty instance is replaced in initView, and its seller id goes into every review
     * request.
     */
    private UserEntity userEntity = new UserEntity();

    /**
     * initView must run before initEvent, because initEvent attaches listeners to buttons that
     * initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixsania_new_launth_partmx);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // MATCH_PARENT in both directions with CENTER gravity makes the custom bar view fill the
        // action bar.
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, p);
        // Passing only DISPLAY_SHOW_CUSTOM turns off the default title and home display, so only
        // the inflated custom view appears.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView actionbar_title = findViewById(R.id.actionbar_title);
        actionbar_title.setText(R.string.ixsania_launch_sh_task);
        initView();
        initEvent();
    }

    private void initEvent() {
        mx_detail_btn1.setOnClickListener(this);
        mx_detail_btn2.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        // The entity is dereferenced right below without a check, so every caller must supply this
        // extra.
        mxEntity = (LaunchPartMXEntity) getIntent().getSerializableExtra("LaunchPartMXEntity");
        partuser_img = findViewById(R.id.mximg);
        partuser_name = findViewById(R.id.mx_name);
        partuser_time = findViewById(R.id.mx_time);
        partuser_state = findViewById(R.id.mx_state);
        partuser_num = findViewById(R.id.mx_num);
        mx_parent = findViewById(R.id.mx_parent);
        mx_detail_btn1 = findViewById(R.id.mx_detail_btn1);
        mx_detail_btn2 = findViewById(R.id.mx_detail_btn2);
        AvatarLoader.loadScaledRoundImage(this, mxEntity.logo_url, partuser_img, 60, R.drawable.ico_my_head);
        partuser_name.setText(mxEntity.nick_name);
        partuser_time.setText(getString(R.string.ixsania_part_time) + mxEntity.open_date);
        // A zero join count hides the label. A join count of 3 shows the task label followed by
        // "X3".
        if (mxEntity.join_count != 0) {
            partuser_num.setText(getString(R.string.ixsania_launch_mx_task) + "X" + mxEntity.join_count);
            partuser_num.setVisibility(View.VISIBLE);
        } else {
            partuser_num.setVisibility(View.GONE);
        }
        // The state picks the icon, and only state 2 shows both action buttons. For 4, 5 and 12
        // the buttons are hidden although their texts are still set. Any other value leaves the
        // icon and buttons as the layout defines them.
        switch (mxEntity.state) {
            case 2:
                partuser_state.setImageResource(R.drawable.pic_daishenhe);
                mx_detail_btn1.setVisibility(View.VISIBLE);
                mx_detail_btn2.setVisibility(View.VISIBLE);
                mx_detail_btn1.setText(getString(R.string.ixsania_new_bh_txt));
                mx_detail_btn1.setBackgroundResource(R.color.ixsania_single_bh);
                mx_detail_btn2.setText(getString(R.string.ixsania_record_submit_true));
                mx_detail_btn2.setBackgroundResource(R.color.ixsania_more);
                break;
            case 4:
                partuser_state.setImageResource(R.drawable.pic_bohui);
                mx_detail_btn1.setVisibility(View.GONE);
                mx_detail_btn2.setVisibility(View.GONE);
                mx_detail_btn1.setText(getString(R.string.ixsania_new_bh_txt));
                mx_detail_btn1.setBackgroundResource(R.color.ixsania_single_bh);
                mx_detail_btn2.setText(getString(R.string.ixsania_record_submit_true));
                mx_detail_btn2.setBackgroundResource(R.color.ixsania_more);
                break;
            case 5:
                partuser_state.setImageResource(R.drawable.pic_yiwancheng);
                mx_detail_btn1.setVisibility(View.GONE);
                mx_detail_btn2.setVisibility(View.GONE);
                mx_detail_btn1.setText(getString(R.string.ixsania_new_bh_txt));
                mx_detail_btn2.setText(getString(R.string.ixsania_record_submit_true));
                break;
            case 12:
                partuser_state.setImageResource(R.drawable.pic_yichang);
                mx_detail_btn1.setVisibility(View.GONE);
                mx_detail_btn2.setVisibility(View.GONE);
                mx_detail_btn1.setText(getString(R.string.ixsania_new_bh_txt));
                mx_detail_btn2.setText(getString(R.string.ixsania_record_submit_true));
                break;
        }
        // Both containers are looked up before the early return below, so the fields are set even
        // when there are no rows.
        linear_mxdetail_submit = findViewById(R.id.linear_mxdetail_submit);
        linear_mxdetail_review = findViewById(R.id.linear_mxdetail_review);
        // With no review entries the header is already filled, and the method simply ends.
        if (mxEntity.review_list == null || mxEntity.review_list.size() == 0)
            return;
        for (int i = 0; i < mxEntity.review_list.size(); i++) {
            // Each row is inflated without a parent and attached to linear_mxdetail_submit at the
            // end of the iteration, so rows appear in review_list order.
            View inflate = LayoutInflater.from(this).inflate(R.layout.ixsania_new_launth_partmx_cen, null);
            TextView mxdetail_submit_txt = inflate.findViewById(R.id.mxdetail_submit_txt);
            TextView mx_content = inflate.findViewById(R.id.mx_content);
            LinearLayout bh_parent = inflate.findViewById(R.id.bh_parent);
            // The rejection block shows only when the entry has a non-empty review_date, and its
            // label is that date plus a fixed string.
            if (!TextUtils.isEmpty(mxEntity.review_list.get(i).review_date)) {
                TextView mxdetail_review_txt = inflate.findViewById(R.id.mxdetail_review_txt);
                TextView mx_review_content = inflate.findViewById(R.id.mx_review_content);
                mxdetail_review_txt.setText(mxEntity.review_list.get(i).review_date + " "+getString(R.string.ixsania_new_shbh_txt));
                mx_review_content.setText(mxEntity.review_list.get(i).review_content);
                bh_parent.setVisibility(View.VISIBLE);
            } else {
                bh_parent.setVisibility(View.GONE);
            }
            NoScrollGridView imageList = inflate.findViewById(R.id.noScrollgridview);
            guidViewAdapter = new BountyGuidViewAdapter(LaunchAuditTaskActivity.this);
            imageList.setAdapter(guidViewAdapter);
            mxdetail_submit_txt.setText(mxEntity.review_list.get(i).submit_date + " " + getString(R.string.advicesubmit));
            mx_content.setText(mxEntity.review_list.get(i).submit_content);
            // A null or empty image list leaves this row's grid with no items.
            if (mxEntity.review_list.get(i).img_str != null && mxEntity.review_list.get(i).img_str.size() != 0) {
                guidViewAdapter.getList().addAll(mxEntity.review_list.get(i).img_str);
                guidViewAdapter.notifyDataSetChanged();
            }
            // The loop index is copied into a final so that each grid's listener opens its own
            // row's images.
            final int index = i;
            imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the image viewer with this row's full image list and the tapped
                    // position as the starting picture.
                    startActivity(new Intent(LaunchAuditTaskActivity.this, ImageDetailActivity.class).
                            putExtra("list", (Serializable) mxEntity.review_list.get(index).img_str)
                            .putExtra("position", position));
                }
            });
            linear_mxdetail_submit.addView(inflate);
        }
    }


    /**
     * 设置窗口的透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window. 0.0 is fully transparent and 1.0 is opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.mx_detail_btn1:
                // A new popup is built on each click and wired to itemsOnClick, which handles its
                // two buttons.
                launchMXPopupWindow = new LaunchMXPopupWindow(LaunchAuditTaskActivity.this, itemsOnClick);
                // Shown at the bottom center of the mxpart_parent view with no offset.
                launchMXPopupWindow.showAtLocation((View) LaunchAuditTaskActivity.this.findViewById(R.id.mxpart_parent),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // An alpha of 1f keeps the window fully opaque while the popup is open.
                backgroundAlpha(1f);
                break;
            case R.id.mx_detail_btn2:
                // The prompt appends reward_name, amount and the currency string. With reward_name
                // "Bonus" and amount 5 it ends in "Bonus5" plus the currency text. Confirming
                // sends state "3" together with the saved text, or "" when none is stored.
                new AlertDialog.Builder(this).setMessage(getString(R.string.ixsania_launch_shenhe) + mxEntity.reward_name + mxEntity.amount + getString(R.string.ixsania_part_yuan)).setPositiveButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading);
                        UpdateTask(PrefsManager.getInstance().getPrefs().getString("launch_mx_txt", ""), mxEntity.Id, "3");
                    }
                }).setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel runs no code here, and AlertDialog buttons dismiss the dialog by
                    // themselves.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                break;
        }
    }

    /**
     * Builds a JSON body with the action "review_task", the seller id, the state, d_id and the
     * review text, then posts it through AsyncHttpUtils. Callers show the progress dialog first,
     * and the response callback hides it. If building the body throws, the stack trace is printed
     * and no request is sent.
     */
    private void UpdateTask(String review_content, int d_id, String state) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("RewardTaskAction", "review_task");
            obj.put("seller_id", userEntity.getSeller_id());
            obj.put("state", state);
            obj.put("d_id", d_id);
            // The text is URL-encoded as UTF-8 before being placed in the JSON, so "a b" is sent
            // as "a+b".
            obj.put("review_content", URLEncoder.encode(review_content, "utf-8"));
            AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.REWARD_TASK_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response,
                                       Throwable throwable) {
                    try {
                        // The progress dialog is hidden first, so it closes on every outcome,
                        // including a null response.
                        hideProgressDialog();
                        // Only a null body is checked here. statusCode and throwable are not
                        // looked at.
                        if (response == null) {
                            showToast(R.string.dataerr);
                            return;
                        }
                        JSONObject json = new JSONObject(response);
                        // A response without "Message" or "Code" throws here. The exception is
                        // printed and a data error toast appears.
                        String msg = json.getString("Message");
                        // Only Code "0000" counts as success. Then the saved text is cleared and
                        // the activity finishes, and the server message is toasted in both cases.
                        if (json.getString("Code").equals("0000")) {
                            PrefsManager.getInstance().putString2("launch_mx_txt", "");
                            finish();
                        }
                        showToast(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.dataerr);
                    }
                }

            });
        } catch (Exception e1) {

            e1.printStackTrace();
        }
    }

    //为弹出窗口popupWindow实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mx_popup_btn1:
                    // Clearing "launch_mx_txt" means a later approval or rejection starts from an
                    // empty review text.
                    PrefsManager.getInstance().putString2("launch_mx_txt", "");
                    launchMXPopupWindow.dismiss();
                    break;
                case R.id.mx_popup_btn2://确定
                    //驳回
                    showProgressDialog(R.string.loading);
                    // This is the same request as the dialog's confirm path, but with state "4"
                    // instead of "3".
                    UpdateTask(PrefsManager.getInstance().getPrefs().getString("launch_mx_txt", ""), mxEntity.Id, "4");
                    break;
            }
        }
    };
}
