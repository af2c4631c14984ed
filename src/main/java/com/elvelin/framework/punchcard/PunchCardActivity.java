/*
 * Runs a punch-in and punch-out screen on top of MapActivity. onCreate builds a custom action bar,
 * reads the "type" and "tag" extras, shows today's date and sets the button look from tag. It then
 * loads the stored user and asks the task service whether this type is already punched, and the
 * reply can only switch the button to its punched look. Tapping the button opens a PunchCardDialog
 * for the type, and the record option opens the calendar picker. onPause dismisses any open dialog
 * fragment.
 */
package com.elvelin.framework.punchcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.api.ApiConstants;
import app.punchcard.PunchCardDialog;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import com.elvelin.framework.calendarselect.CalendarSelectActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.map.MapActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ValueAnimator;
import com.selberix.rms.R;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class PunchCardActivity
extends MapActivity
implements View.OnClickListener{
    private AnimatorSet set1 = new AnimatorSet();
    private AnimatorSet set2 = new AnimatorSet();
    private long currentTimeMillis;
    private UserEntity userEntity;
    private TextView date;
    private TextView shopname;
    private TextView punchcard;
    private TextView punchcard1;
    private TextView punchcard2;
    /**
     * Punch kind from the "type" extra, 1 when absent. It is passed to the dialog and also matched
     * against the server reply.
     */
    private int type;
    /**
     * From the "tag" extra, false when absent. False gives the punched look at start, and true
     * gives the unpunched one.
     */
    private boolean tag;
    /**
     * Switches the button between its punched and unpunched looks. The side labels use INVISIBLE
     * and VISIBLE, so they keep their space when hidden.
     */
    private void daka(boolean punched) {
        // A disabled button takes no clicks, so the dialog cannot be opened again once the punched
        // look is on.
        this.punchcard.setEnabled(!punched);
        this.punchcard.setText(punched ? R.string.punchcard_state_yes : R.string.punchcard_state_no);
        this.punchcard.setBackgroundResource(punched ? R.drawable.ico_yidaka : R.drawable.ico_daka);
        this.punchcard1.setVisibility(punched ? View.INVISIBLE : View.VISIBLE);
        this.punchcard2.setVisibility(punched ? View.INVISIBLE : View.VISIBLE);
    }

    private void start(AnimatorSet animatorSet, View view, int size) {
        float density = AppUtil.getScreenDensity();
        float scale = size * density / (density * 111.0F);
        ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, scale);
        scaleX.setRepeatCount(Integer.MAX_VALUE);
        ValueAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, scale);
        scaleY.setRepeatCount(Integer.MAX_VALUE);
        ValueAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F);
        alpha.setRepeatCount(Integer.MAX_VALUE);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.play(alpha).with(scaleX);
        animatorSet.setDuration(1000L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * Posts the task_ispunched action with the seller id to the task service. A successful reply
     * can only set the punched look, never clear it, so when Data matches neither type nor 3 the
     * look from onCreate stays.
     */
    private void taskIspunched() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RewardTaskAction", "task_ispunched");
        jsonObject.addProperty("seller_id", Integer.valueOf(this.userEntity.seller_id));

        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.TASK_SERVICE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
            public final void handleResponse(String json) throws Exception {
                IntegerResponse integerResponse = JsonUtils.fromJson(json, IntegerResponse.class);
                // Failure means no parsed object, an empty Code or isSuccess false. The server
                // Message is toasted when present, otherwise the generic request error.
                if (integerResponse == null || TextUtils.isEmpty(integerResponse.Code) || !integerResponse.isSuccess()) {
                    if (integerResponse != null && !TextUtils.isEmpty(integerResponse.Message)) {
                        PunchCardActivity.this.showToast(integerResponse.Message);
                    } else {
                        PunchCardActivity.this.showToast(R.string.requesterror);
                    }
                    return;
                }
                //type 1 签到，type为2签退,3为已签到签退
                if (integerResponse.Data == PunchCardActivity.this.type || integerResponse.Data == 3) {
                    // Example: with type 2, Data 2 or 3 sets the punched look, while Data 1 leaves
                    // the button as it was.
                    PunchCardActivity.this.daka(true);
                }
            }

            @Override
            public void onResponse(int status, String json, Throwable throwable) {
                // Status and throwable are not looked at. Any exception from parsing or the UI
                // calls is printed and dropped, so the screen shows no toast for it.
                try {
                    this.handleResponse(json);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back finishes the screen, the option text opens the calendar picker, and the punch button
     * opens a dialog built for the current type. Other ids do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back: {
                this.finish();
                return;
            }
            case R.id.option_text: {
                this.startActivity(new Intent(this, CalendarSelectActivity.class));
                return;
            }
            case R.id.punchcard: {
                PunchCardDialog dialog = PunchCardDialog.newInstance(this.type);
                dialog.setConfirmListener(new OnConfirmListener(){
                    @Override
                    public void onConfirm() {

                    }
                });
                // The dialog class name serves as the fragment tag.
                dialog.show(this.getSupportFragmentManager(), PunchCardDialog.class.getName());
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punchcard);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        // The cast needs the toolbar's parent to supply AppBarLayout params; any other params
        // throw ClassCastException here.
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        this.setSupportActionBar(toolbar);
        // Only the custom action-bar view is shown.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_line_bottom);
        // The custom view is inflated with no parent, so its size comes from these params: the
        // full width and height of the bar, centred.
        this.getSupportActionBar().setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.punchcard_title);
        this.findViewById(R.id.option_text).setOnClickListener(this);
        this.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView)this.findViewById(R.id.option_text)).setText(R.string.punchcard_record);
        this.date = this.findViewById(R.id.date);
        this.shopname = this.findViewById(R.id.shopname);
        this.punchcard = this.findViewById(R.id.punchcard);
        this.punchcard1 = this.findViewById(R.id.punchcard1);
        this.punchcard2 = this.findViewById(R.id.punchcard2);
        this.type = this.getIntent().getIntExtra("type", 1);
        this.tag = this.getIntent().getBooleanExtra("tag", false);
        this.date.setText(DateUtils.formatDate("yyyy-MM-dd EEEE", DateUtils.currentTimeMillis()));
        // The look set here holds until the server reply, which may turn it to punched.
        this.daka(!this.tag);
        // The user must be loaded before taskIspunched, because its request reads the user's
        // seller_id.
        this.userEntity = UserEntityStore.loadUserEntity();
        this.taskIspunched();
    }

    /**
     * Dismisses every DialogFragment the fragment manager holds before pausing, so the punch
     * dialog does not stay open past the pause. The null and size checks skip the loop when there
     * are no fragments.
     */
    @Override
    public void onPause() {
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (!(fragment instanceof DialogFragment)) continue;
                ((DialogFragment)fragment).dismiss();
            }
        }
        super.onPause();
    }
}
