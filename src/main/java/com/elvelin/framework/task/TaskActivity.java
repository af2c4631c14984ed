/*
 * Shows a seller's task list and lets the seller start a task. onCreate loads the stored user and
 * cached rule, registers a receiver for a refresh broadcast, then fetches the list with a SOAP
 * request on an AsyncTask. The list response fills the adapter and sets the header text and button
 * according to Is_Start. Pull-to-refresh and the broadcast both re-run the same load. The header
 * button sends a launch request whose success broadcasts the refresh action, so the list reloads
 * through the receiver; tapping a row opens TaskDetailActivity with the current state fields.
 */
package com.elvelin.framework.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.task.adapter.TaskAdapter;
import com.elvelin.framework.task.entity.MastTask;
import com.elvelin.framework.task.entity.TaskEntity;
import com.elvelin.framework.task.entity.response.TaskResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TaskAdapter.OnItemButtonClickListener {

    private UserEntity userEntity;
    private View headerView;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private TaskAdapter adapter;

    /**
     * Task state copied from the last successful list response. It picks the header layout, lets
     * the header button launch at once when 0 or 2, and makes row taps do nothing when 0. Being an
     * int, it stays 0 until a response arrives.
     */
    private int Is_Start;
    /**
     * Rule text cached in prefs under "task_rule"; null or empty makes the rule link fetch it with
     * a progress dialog instead of showing it at once.
     */
    private String rule;
    /**
     * Copied from the list response and only forwarded to the detail screen as extras.
     */
    private int Is_canTake;
    private MastTask mastTask;
    private int willGet_Amount;


    /**
     * Reloads the list when the refresh action arrives, including the one LaunchTaskTask sends
     * after a successful launch. Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null)return;
            if(intent.getAction().equals("com.selberix.rms.ACTION_TASK_REFRESH")){
                initTask();
            }
        }
    };

    /**
     * Shows the progress dialog that handleTaskListResponse hides when the response comes back.
     */
    private void initTask(){
        showProgressDialog(R.string.loading);
        new LoadTaskListTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.task_title);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.option_text)).setText(R.string.task_rule);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);

        mPtrFrame = findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View view, View view2) {
                // Allows the pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame,view,view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {
                // Loads without the progress dialog; handleTaskListResponse still calls
                // hideProgressDialog and refreshComplete, so both paths share one handler.
                new LoadTaskListTask().execute();
            }
        });

        mListView = findViewById(android.R.id.list);
        headerView = getLayoutInflater().inflate(R.layout.activity_task_list_header,null);
        headerView.findViewById(R.id.activity_list_task_header_btn).setOnClickListener(this);
        // The header is added as non-selectable and takes ListView position 0, so task rows start
        // at position 1; onClick(int) subtracts one to map back to list indexes.
        mListView.addHeaderView(headerView,null,false);
        mListView.setOnItemClickListener(this);

        // Loaded before the adapter and before any request, because every task reads the seller id
        // from it.
        userEntity= UserEntityStore.loadUserEntity();
        adapter = new TaskAdapter(this, userEntity);
        adapter.setOnItemButtonClickListener(this);
        mListView.setAdapter(adapter);

        rule = PrefsManager.getInstance().getPrefs().getString("task_rule",null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_TASK_REFRESH");
        // Paired with unregisterReceiver in onDestroy; a receiver left registered would leak this
        // activity.
        registerReceiver(receiver, filter);

        initTask();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back: finish();break;
            case R.id.activity_list_task_header_btn:
                if(Is_Start==0 || Is_Start==2){ // 去参与
                    showProgressDialog(R.string.loading);
                    new LaunchTaskTask().execute();
                    break;
                }
                // Any other state launches only if the last list item has state 1 or 3. With an
                // empty list, get(-1) throws, the catch leaves item null, and the tap does
                // nothing. With 3 items, getCount() is treated as 3, so get(2) is checked.
                TaskEntity item = null;
                try{
                    item = adapter.getList().get(adapter.getCount()-1);
                }catch (Exception ignored){
                    ignored.printStackTrace();
                }
                if(item!=null && (item.state==1 || item.state==3)){
                    showProgressDialog(R.string.loading);
                    new LaunchTaskTask().execute();
                }

                break;

            case R.id.option_text:
                // With no cached rule, the rule is fetched and shown when it arrives. With a
                // cached rule, it is shown at once and refreshed quietly (false means no dialog
                // when the refresh arrives).
                if(TextUtils.isEmpty(rule)) {
                    showProgressDialog(R.string.loading);
                    new LoadRuleTask().execute(true);
                }else{
                    new AlertDialog.Builder(this).setCancelable(false).setMessage(rule).setPositiveButton(R.string.confirm,null).show();
                    new LoadRuleTask().execute(false);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps and the adapter's item-button taps both go through onClick(int), so the two
        // behave the same.
        onClick(position);
    }

    @Override
    public void onItemButtonClick(int position) {
        onClick(position);
    }

    /**
     * Treats position as counting the header row. Tapping the first task row gives position 1,
     * which becomes index 0. Returns without action while Is_Start is 0 or when the index is past
     * the end of the list.
     */
    private void onClick(int position){
        position--;
        if(Is_Start==0)return;
        if(position>=adapter.getList().size())return;

        TaskEntity item = adapter.getList().get(position);
        // nextItem stays null when the tapped item is the last one, because get(position+1) throws
        // and the exception is swallowed. For example, with 3 items and index 2, get(3) throws, so
        // showBtn equals Is_Start==1. Any earlier item gets showBtn false.
        TaskEntity nextItem = null;
        try{
            nextItem = adapter.getList().get(position+1);
        }catch (Exception ignored){
        }
        startActivity(item,position,Is_Start==1 && nextItem==null);
    }


    /**
     * Hands the detail screen the current state fields and the tapped item's index. The entity and
     * mastTask can only go through putExtra as Serializable or Parcelable values.
     */
    private void startActivity(TaskEntity item,int position,boolean showBtn){
        Intent intent = new Intent(this,TaskDetailActivity.class);
        intent.putExtra("Is_Start",Is_Start);
        intent.putExtra("Is_canTake",Is_canTake);
        intent.putExtra("entity",item);
        intent.putExtra("mastTask",mastTask);
        intent.putExtra("willGet_Amount",willGet_Amount);
        intent.putExtra("position",position);
        intent.putExtra("showBtn",showBtn);
        startActivity(intent);
    }

    /**
     * Requests the task list for the stored seller id. A JSONException while building the request
     * leaves the result null, and the handler then returns early after stopping both loading
     * indicators.
     */
    public class LoadTaskListTask extends AsyncTask<String,Object,String>{

        @Override
        public String doInBackground(String... params) {
            String strResult = null;
            try {
                JSONObject parames = new JSONObject();
                parames.put("ActivityAction", "seller_get_largeentries");
                parames.put("seller_id", userEntity.getSeller_id());
                strResult = SoapClient.getInstance().request2(parames.toString(), ApiConstants.serviceUrl, ApiConstants.namespace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        public void onPostExecute(String result) {
            // Any exception while handling the response is printed and dropped, so the screen
            // keeps whatever state it had reached.
            try {handleTaskListResponse(result);} catch (Exception e) { e.printStackTrace(); }
        }

        /**
         * Stops the progress dialog and the pull indicator first, so both end on every outcome,
         * including an unparseable response. Code "0000" counts as success; on any other code, a
         * non-empty Message is shown as a toast. A success with null Data returns with the list
         * untouched.
         */
        public final void handleTaskListResponse(String result){
            hideProgressDialog();
            mPtrFrame.refreshComplete();
            TaskResponse entity = JsonUtils.fromJson(result,TaskResponse.class);
            if(entity==null)return;
            if(!TextUtils.isEmpty(entity.Code) && entity.Code.equals("0000")){
                if(entity.Data==null) return;

                // The list is replaced, not appended; a null or empty taskDetailList leaves it
                // empty.
                adapter.getList().clear();
                if(entity.Data.taskDetailList!=null && entity.Data.taskDetailList.size()>0)
                    adapter.getList().addAll(entity.Data.taskDetailList);
                Is_Start = entity.Data.Is_Start;

                headerView.findViewById(R.id.activity_list_task_header_btn).setVisibility(View.VISIBLE);

                // An Is_Start other than 0, 1 or 2 leaves the header texts from the previous load,
                // though the button is still made visible.
                switch (Is_Start){
                    case 0:
                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_text1)).setText(R.string.task_item_get_desc1);
                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_text2)).setText(R.string.task_item_get_desc2);
                        headerView.findViewById(R.id.activity_list_task_header_btn).setBackgroundResource(R.drawable.btn_round_conner_orange_selector);
                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_btn)).setText(R.string.task_item_get);
                        break;
                    case 1:
                        String text1 = entity.Data.levelName;
                        String text01 = getString(R.string.task_item_ing_desc1)+text1;
                        SpannableStringBuilder span1 = new SpannableStringBuilder(text01);
                        // Colors only the appended levelName, from the end of the prefix to the
                        // end of the string. For example, with a 6-character prefix and levelName
                        // "Gold", characters 6 to 10 are colored.
                        span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), getString(R.string.task_item_ing_desc1).length(), text01.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        String text2 = String.valueOf(entity.Data.willGet_Amount);
                        String text02 = String.format(getString(R.string.task_item_ing_desc2), text2);
                        SpannableStringBuilder span2 = new SpannableStringBuilder(text02);
                        // Colors and enlarges text2.length() characters starting at a fixed index
                        // 5. This covers the amount only when the format string puts its
                        // placeholder after exactly five characters. For example, an amount of 200
                        // gives "200", so the span is characters 5 to 8. Case 2 uses index 4 for
                        // its own format string.
                        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 5, text2.length()+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span2.setSpan(new RelativeSizeSpan(1.5f), 5, text2.length()+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_text1)).setText(span1);
                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_text2)).setText(span2);
                        headerView.findViewById(R.id.activity_list_task_header_btn).setBackgroundColor(getResources().getColor(R.color.gray));
                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_btn)).setText(R.string.task_item_ing);
                        break;
                    case 2:
                        text1 = entity.Data.levelName;
                        text01 = getString(R.string.task_item_get_again_desc1)+text1;
                        span1 = new SpannableStringBuilder(text01);
                        span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), getString(R.string.task_item_get_again_desc1).length(), text01.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        text2 = String.valueOf(entity.Data.willGet_Amount);
                        text02 = String.format(getString(R.string.task_item_get_again_desc2), text2);
                        span2 = new SpannableStringBuilder(text02);
                        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 4, text2.length()+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span2.setSpan(new RelativeSizeSpan(1.5f), 4, text2.length()+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_text1)).setText(span1);
                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_text2)).setText(span2);
                        headerView.findViewById(R.id.activity_list_task_header_btn).setBackgroundResource(R.drawable.btn_round_conner_orange_selector);
                        ((TextView)headerView.findViewById(R.id.activity_list_task_header_btn)).setText(R.string.task_item_get_again);
                        break;
                }
                // The adapter keeps its own copy of the state for drawing rows, so it must be
                // updated along with the activity field.
                adapter.Is_Start = entity.Data.Is_Start;
                Is_canTake = entity.Data.Is_canTake;
                mastTask = entity.Data.mastTask;
                willGet_Amount = entity.Data.willGet_Amount;

                // Replaced rather than appended, so repeated refreshes don't duplicate entries;
                // notifyDataSetChanged then redraws both collections.
                adapter.getShow_detal().clear();
                adapter.getShow_detal().addAll(entity.Data.show_detal);
                adapter.notifyDataSetChanged();
                return;
            }

            if(!TextUtils.isEmpty(entity.Message)) showToast(entity.Message);
        }
    }

    /**
     * Fetches the task rule and caches it. The single Boolean parameter decides whether the
     * response dismisses the progress dialog and shows the rule dialog.
     */
    public class LoadRuleTask extends AsyncTask<Boolean,Object,String>{

        public boolean showDialog;

        @Override
        public String doInBackground(Boolean... params) {
            // Every caller must pass exactly one Boolean; execute() with no argument would throw
            // here.
            showDialog = params[0];
            String strResult = null;
            try {
                JSONObject parames = new JSONObject();
                parames.put("ActivityAction", "seller_getrule_largeentries");
                parames.put("seller_id", userEntity.getSeller_id());
                parames.put("type_id", 0);
                strResult = SoapClient.getInstance().request2(parames.toString(), ApiConstants.serviceUrl, ApiConstants.namespace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        public void onPostExecute(String result) {
            try {handleRuleResponse(result,showDialog);} catch (Exception e) { e.printStackTrace(); }
        }

        public final void handleRuleResponse(String result,boolean showDialog){
            // Only the fetch started with showDialog true opened a progress dialog, so only that
            // one closes it.
            if(showDialog) hideProgressDialog();
            StringResponse entity = JsonUtils.fromJson(result,StringResponse.class);
            if(entity==null)return;
            if(!TextUtils.isEmpty(entity.Code) && entity.Code.equals("0000")){
                if(entity.Data==null) return;
                rule = entity.Data;
                // Saved so the next onCreate can read it at once from prefs and show the rule
                // without waiting.
                PrefsManager.getInstance().putString2("task_rule",rule);
                // A quiet refresh only updates the cache and the field, because its dialog was
                // already shown from the cached text.
                if(showDialog && !TextUtils.isEmpty(rule)) new AlertDialog.Builder(TaskActivity.this).setCancelable(false).setMessage(rule).setPositiveButton(R.string.confirm,null).show();
                return;
            }

            if(!TextUtils.isEmpty(entity.Message)) showToast(entity.Message);
        }
    }

    /**
     * Asks the server to start a task for the seller. On success it broadcasts the refresh action
     * instead of reloading directly, so the reload runs through the receiver and initTask, which
     * shows the progress dialog again.
     */
    public class LaunchTaskTask extends AsyncTask<String,Object,String>{

        @Override
        public String doInBackground(String... params) {
            String strResult = null;
            try {
                JSONObject parames = new JSONObject();
                parames.put("ActivityAction", "seller_launch_largeentries");
                parames.put("seller_id", userEntity.getSeller_id());
                strResult = SoapClient.getInstance().request2(parames.toString(), ApiConstants.serviceUrl, ApiConstants.namespace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        public void onPostExecute(String result) {
            try {handleLaunchResponse(result);} catch (Exception e) { e.printStackTrace(); }
        }

        public final void handleLaunchResponse(String result){
            // Hides the dialog opened by the header button before parsing, so it closes even when
            // parsing fails.
            hideProgressDialog();
            BaseResponse entity = JsonUtils.fromJson(result,BaseResponse.class);
            if(entity==null)return;
            if(!TextUtils.isEmpty(entity.Code) && entity.Code.equals("0000")){
                sendBroadcast(new Intent("com.selberix.rms.ACTION_TASK_REFRESH"));
                return;
            }

            if(!TextUtils.isEmpty(entity.Message)) showToast(entity.Message);
        }
    }

}
