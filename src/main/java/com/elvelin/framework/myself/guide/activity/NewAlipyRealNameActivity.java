/*
 * Shows the result of an Alipy real-name authorization. NewRealNameActivity passes that result
 * here as a JSON string in the "Data" extra. initView parses it once in onCreate. A "type" of "0"
 * counts as success and reveals the next step. Any other type shows the failure text, reveals the
 * switch options allowed by the Alipy_ISSHOW and CARD_ISSHOW preferences saved earlier by
 * NewRealNameActivity, and opens a NewAlipyPopupWindow carrying "errormsg". onClick finishes this
 * screen on every click it handles, after first starting the card screen or the WX account step
 * where the clicked view calls for one.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAlipyRealNameActivity extends SuperActivity implements View.OnClickListener{

    private ImageView realName_status;
    private LinearLayout linear_zfb_success,linear_next;
    private int status;
    private TextView qh_cardtxt,qh_alipytxt,alipyname,rzstuds;
    private ImageView zfb_img;
    private UserEntity userEntity;
    /**
     * Set only on the failure path, before PWindow runs, and PWindow hands it to the popup; on
     * success it stays null.
     */
    private String errormsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_zfbrealname_layout);

        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        // A full-size, centred custom view takes over the toolbar. Setting the display options to
        // DISPLAY_SHOW_CUSTOM alone clears the default title and home flags, so actionbar_title
        // and actionbar_back from the inflated layout are what the user sees.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionbar = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setBackgroundResource(R.drawable.dot_white_line_bottom);
        this.getSupportActionBar().setCustomView(actionbar,layout);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.realname);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);

        this.initView();
        this.initEvent();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                // Result code 1 reaches a caller that started this screen for a result; the other
                // exits below finish without setting one.
                setResult(1);
                finish();
                break;

            case R.id.qh_cardtxt:
                // Finishing after the start keeps this screen out of the back stack, so pressing
                // back on the card screen skips it.
                startActivity(new Intent(this,MySelfGuideRealCardActivity.class));
                finish();
                break;

            case R.id.qh_alipytxt:
                // Closing is the whole action here. When this screen was opened from
                // NewRealNameActivity.getAlipyInfo, that screen has already finished, so this does
                // not return to it.
                finish();
                break;

            case R.id.linear_next:
                startActivity(new Intent(this,NewWXAccountActivity.class));
                finish();
                break;
        }
    }

    private void initEvent(){
        qh_cardtxt.setOnClickListener(this);
        qh_alipytxt.setOnClickListener(this);
        linear_next.setOnClickListener(this);
    }

    private void initView(){
        userEntity = UserEntityStore.loadUserEntity();
        realName_status = (ImageView)findViewById(R.id.realName_status);
        linear_zfb_success = (LinearLayout)findViewById(R.id.linear_zfb_success);
        linear_next = (LinearLayout)findViewById(R.id.linear_next);
        qh_cardtxt = (TextView)findViewById(R.id.qh_cardtxt);
        qh_alipytxt = (TextView)findViewById(R.id.qh_alipytxt);
        zfb_img = (ImageView)findViewById(R.id.zfb_img);
        alipyname = (TextView)findViewById(R.id.alipyname);
        rzstuds = (TextView)findViewById(R.id.rzstuds);

        // Defaults to 0 when the extra is missing.
        status = getIntent().getIntExtra("Status",0);
        realName_status.setImageResource(R.drawable.smrz2);
        String alipy_data = getIntent().getStringExtra("Data");
        // With a missing or empty "Data" extra, the views keep their layout defaults and no popup
        // appears.
        if(!TextUtils.isEmpty(alipy_data)){
            try {
                JSONObject jsonObject = new JSONObject(alipy_data);
                // getString throws JSONException when a key is missing. The catch below then stops
                // the update part-way, so views already changed keep their new values and the
                // popup is not shown.
                String type = jsonObject.getString("type");
                ImageLoader2.loadImage(this, jsonObject.getString("avatar"), zfb_img);
                alipyname.setText(jsonObject.getString("nick_name"));
                // type is compared as a string: "0" takes the success branch, and anything else,
                // such as "1" or "", takes the failure branch.
                if(type.equals("0")){
                    rzstuds.setText(R.string.zfb_rzsh_ok);
                    rzstuds.setTextColor(getResources().getColor(R.color.orange_red));
                    linear_next.setVisibility(View.VISIBLE);
                }else{
                    errormsg = jsonObject.getString("errormsg");
                    ImageLoader2.loadImage(this, jsonObject.getString("avatar"), zfb_img);
                    rzstuds.setTextColor(getResources().getColor(R.color.gray_custom));
                    rzstuds.setText(R.string.zfb_rzsh_fail);
                    // Both flags are cutover_status values that getRealName saved as strings. "1"
                    // shows the option, any other integer hides it, and "0" is used when nothing
                    // was saved. For example, a saved Alipy_ISSHOW of "1" with CARD_ISSHOW never
                    // saved shows qh_alipytxt and hides qh_cardtxt.
                    if(Integer.parseInt(PrefsManager.getInstance().getPrefs().getString("Alipy_ISSHOW","0"))==1)
                        qh_alipytxt.setVisibility(View.VISIBLE);
                    else
                        qh_alipytxt.setVisibility(View.GONE);

                    if(Integer.parseInt(PrefsManager.getInstance().getPrefs().getString("CARD_ISSHOW","0"))==1)
                        qh_cardtxt.setVisibility(View.VISIBLE);
                    else
                        qh_cardtxt.setVisibility(View.GONE);
                    // Called last so that errormsg is already set when the popup is built.
                    PWindow();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void PWindow(){
        final NewAlipyPopupWindow newAlipyPopupWindow = new NewAlipyPopupWindow(NewAlipyRealNameActivity.this,this.errormsg);
        final View parent = findViewById(R.id.linear_zfbparent);
        // Called from onCreate: shown once the parent is attached and has a window token.
        parent.post(new Runnable() {
            @Override
            public void run() {
                newAlipyPopupWindow.showAtLocation(parent, Gravity.CENTER,0 , 0);
            }
        });
    }
}
