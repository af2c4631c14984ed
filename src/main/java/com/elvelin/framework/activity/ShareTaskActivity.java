/*
 * Lists the seller's share tasks fetched from the server and opens ShareH5Activity for the tapped
 * task. Loading always goes through LoadShareTaskTask. initData starts it on create and on every
 * restart, and the pull-to-refresh handler clears the list before starting it. The task posts the
 * seller id in the background and hands the raw reply to parseShareTaskData on the UI thread. That
 * method ends any refresh animation, hides the progress bar and the list, and shows the list again
 * only when the reply holds a non-empty task array. The adapter's backing list is the shared
 * state: parsing refills it, and item clicks read from it by position.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.adapter.ShareTaskAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.entiy.ShareEntiy;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.gson.reflect.TypeToken;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTaskActivity extends SuperActivity implements View.OnClickListener{


    private ListView mList;

    private ContentLoadingProgressBar mProgressBar;

    private PtrClassicFrameLayout mPtrFrame;

    private ShareTaskAdapter adapter;

    private TextView mTextDesc;

    /**
     * Decides whether a load shows the centre progress bar, which is shown when the flag is false.
     * Each load resets it to false after reading it.
     */
    private boolean isRefashPull = false;

    /**
     * Loaded once when the activity is constructed, so this instance does not see later changes to
     * the stored user.
     */
    private UserEntity userEntity = UserEntityStore.loadUserEntity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_task_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams ActionbarParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        View mActionBarView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionBarView, ActionbarParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView mTvTitle = (TextView)findViewById(R.id.actionbar_title);

        mTvTitle.setText("分享任务");

        // initView must run first, because initData uses mProgressBar and the listeners use mList
        // and adapter. mPtrFrame is set only in addListener, which still runs before the task's
        // onPostExecute can reach parseShareTaskData.
        initView();
        initData();
        addListener();
    }


    private void initView() {

        mList = (ListView)findViewById(R.id.share_list);
        mProgressBar = (ContentLoadingProgressBar)findViewById(R.id.progressbar);
        mTextDesc = (TextView)findViewById(R.id.share_desc_tv);
        adapter = new ShareTaskAdapter(this);
        mList.setAdapter(adapter);
    }

    public void addListener() {

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list can no longer scroll up, as the library's
                // default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The list is emptied before the request, so it stays blank until the reply is
                // parsed, and a failed reply leaves it empty.
                adapter.getmList().clear();
                adapter.notifyDataSetChanged();
                isRefashPull = true;
                // The flag was just set to true, so this branch always hides the centre progress
                // bar and leaves the pull header as the only indicator.
                if (isRefashPull) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                isRefashPull = false;
                new LoadShareTaskTask().execute();
            }
        });


        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into the adapter's backing list.
                ShareEntiy shareEntiy = adapter.getmList().get(position);

                Intent intentShare = new Intent(ShareTaskActivity.this, ShareH5Activity.class);
                // These extra keys must match the ones ShareH5Activity.initData reads.
                intentShare.putExtra("link_url", shareEntiy.getLink_url());
                intentShare.putExtra("share_url", shareEntiy.getShare_url());
                intentShare.putExtra("title", shareEntiy.getTitle());
                intentShare.putExtra("share_id", shareEntiy.getSid());
                intentShare.putExtra("icon", shareEntiy.getIcon());
                intentShare.putExtra("userEntity", userEntity);
                startActivity(intentShare);
            }
        });

    }

    public void initData() {
        // On create and on restart the flag is false, so the centre progress bar shows until
        // parseShareTaskData hides it.
        if (isRefashPull) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        isRefashPull = false;
        new LoadShareTaskTask().execute();

    }

    @Override
    public void onRestart() {
        // Reloading here refreshes the list whenever the activity comes back from being stopped,
        // for example after ShareH5Activity closes.
        initData();
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.actionbar_back:
                ShareTaskActivity.this.finish();
                break;
            default:
                break;

        }
    }

    /**
     * As a non-static inner class it reads userEntity and calls parseShareTaskData on the
     * enclosing activity, so it holds that activity until the request finishes.
     */
    public class LoadShareTaskTask extends AsyncTask<Void, Void, String> {
        /**
         * Stays null when there is no connection or building the JSON fails, and
         * parseShareTaskData reports null as a server error.
         */
        public String result = null;

        @Override
        public String doInBackground(Void... params) {
            try {

                JSONObject oritation = new JSONObject();
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                // Only request when a connection is available; otherwise result stays null
                if (isWifi || isNetwork) {
                    oritation.put("PlayEarnAction", "get_share_list");
                    oritation.put("seller_id", userEntity.getSeller_id());
                    String content = oritation.toString();
                    // request2 returns its reply directly on this background thread, and that
                    // string goes unchanged to onPostExecute.
                    result = SoapClient.getInstance().request2(content, ApiConstants.SHARE_TASK_SERVICE, ApiConstants.SHARE_TASK_ACTION);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread, so parseShareTaskData can touch views directly.
            parseShareTaskData(result);
        }
    }


    public void parseShareTaskData(String data) {
        // These resets run before any check, so every outcome, including null and malformed
        // replies, stops the refresh header and hides the progress bar.
        mPtrFrame.refreshComplete();
        mProgressBar.setVisibility(View.GONE);
        // The list stays hidden unless a non-empty task list is parsed below.
        mList.setVisibility(View.GONE);
        if (null != data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Success is recognised only by this exact Message text; any other text or a
                // missing Message shows the server-error toast.
                if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {

                    // A missing Data or Content key makes getString throw, which lands in the
                    // catch below and shows the empty view.
                    String taskListJson = jsonObject.getString("Data");
                    mTextDesc.setText(jsonObject.getString("Content"));
                    mTextDesc.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = new JSONArray(taskListJson);
                    // An empty array shows the no-more footer and returns without touching
                    // emptyview, which keeps whatever visibility it had.
                    if (jsonArray.length() <= 0) {
                        ToastUtils.showMessage("亲~暂无数据!");
                        findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                        return;
                    }

                    // The same Data text is parsed a second time, with Gson, into ShareEntiy
                    // objects; the JSONArray above only counted the entries.
                    List<ShareEntiy> listPyqTask = (List<ShareEntiy>) JsonUtils.fromJson(taskListJson, new TypeToken<List<ShareEntiy>>() {
                    }.getType());

                    if (listPyqTask != null && listPyqTask.size() > 0) {

                        findViewById(R.id.emptyview).setVisibility(View.GONE);
                        mList.setVisibility(View.VISIBLE);
                        // Clearing before addAll replaces the previous tasks, so a reload never
                        // shows duplicates.
                        adapter.getmList().clear();
                        adapter.getmList().addAll(listPyqTask);
                        adapter.notifyDataSetChanged();

                    } else {
                        // Reached when Gson yields null or an empty list even though the array had
                        // entries.
                        findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                    }

                } else {
                    ToastUtils.showMessage("服务器错误请联系客服!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showMessage("亲...没有数据哦!");
                findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
            }

        } else {
            // null data means LoadShareTaskTask found no connection or got no reply.
            ToastUtils.showMessage("服务器错误请联系客服!");
        }
    }
}
