/*
 * onCreate reads the stored user and calls load, which shows a progress dialog and posts the
 * request. Its callback hides the dialog and either passes the parsed Data to show or shows a
 * toast. show applies the optional page design (top and bottom images, background colour), then
 * loads the code picture and writes the counts line.
 */
package com.elvelin.framework.evlazo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.evlazo.response.SendScoreRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UserEntityStore;

/**
 * 积分赠送: shows the seller's points-giving code (giCode, a picture customers scan) with today's
 * counts (total, received, used, left), in the page design the server sends (uiDesign).
 * Request: ActivityAction "get_givescore_info" with the seller id; reply: SendScoreRes.
 */
public class SendScoreActivity extends SuperActivity {

    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_score);
        ((TextView) findViewById(R.id.actionbar_title)).setText("积分赠送");
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The stored user can be null; an empty seller id is then sent, and the server reply
        // decides what appears.
        userEntity = UserEntityStore.loadUserEntity();
        load();
    }

    private void load() {
        showProgressDialog(R.string.loading);
        JsonObject param = new JsonObject();
        param.addProperty("ActivityAction", "get_givescore_info");
        param.addProperty("seller_id", userEntity == null ? "" : userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.ACTIVITY_SERVICE, ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                // The dialog closes first, whatever the outcome.
                hideProgressDialog();
                // A null reply body skips parsing and leads to the generic error toast.
                SendScoreRes res = content == null ? null : JsonUtils.fromJson(content, SendScoreRes.class);
                // The screen fills only when the reply reports success and carries Data.
                if (res != null && res.isSuccess() && res.Data != null) {
                    show(res.Data);
                } else if (res != null && !TextUtils.isEmpty(res.Message)) {
                    showToast(res.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    private void show(SendScoreRes.Data data) {
        // Without uiDesign, the top and bottom images and the background stay as the layout
        // defines them.
        if (data.uiDesign != null) {
            ImageLoader2.loadImage(this, data.uiDesign.topImg, (ImageView) findViewById(R.id.send_score_top));
            ImageLoader2.loadImage(this, data.uiDesign.bottomImg, (ImageView) findViewById(R.id.send_score_bottom));
            if (!TextUtils.isEmpty(data.uiDesign.fillColor)) {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as a misspelled colour; catching it keeps the layout background. A value like
                // "#FF6600" parses.
                try {
                    findViewById(R.id.send_score_root).setBackgroundColor(Color.parseColor(data.uiDesign.fillColor));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // The code picture is loaded whether or not a design is present.
        ImageLoader2.loadImage(this, data.giCode, (ImageView) findViewById(R.id.send_score_code));
        SendScoreRes.Data.TodayGiveInfo info = data.todayGiveInfo;
        TextView counts = (TextView) findViewById(R.id.send_score_counts);
        if (info != null) {
            // The four counts are shown as the server sends them, not computed here: 10, 4, 2 and
            // 6 give "今日可赠送10次，已领取4次，已使用2次，剩余6次".
            counts.setText("今日可赠送" + info.AllCount + "次，已领取" + info.ReceiveCount + "次，已使用" + info.usedCount + "次，剩余" + info.residueCount + "次");
        } else {
            // Without todayGiveInfo the counts line is left blank.
            counts.setText("");
        }
    }
}
