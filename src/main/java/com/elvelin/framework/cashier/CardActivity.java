/*
 * Shows a QR code under a toolbar carrying a custom action-bar view titled cashier_card_title;
 * back is the only handled tap. onCreate builds the bar, loads the stored user and generates the
 * QR bitmap once. The bitmap encodes the literal string passed to QrCodeUtil and is sized from
 * screen density.
 */
package com.elvelin.framework.cashier;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.QrCodeUtil;
import app.util.UserEntityStore;

public class CardActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Receives the QR bitmap generated in onCreate.
     */
    private ImageView code;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_card);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // The toolbar's params are set back unchanged; the cast needs an AppBarLayout parent.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);

        this.setSupportActionBar(toolbar);
        // Only the custom action-bar view is shown, without the default title or home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View ac_view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        ac_view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams ac_layout_params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(ac_view, ac_layout_params);
        // The back arrow and title come from the custom view attached just above.
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.cashier_card_title);

        code = (ImageView) findViewById(R.id.code);

        userEntity = UserEntityStore.loadUserEntity();

        // The size argument is 245 scaled by screen density and truncated to an int, e.g. density
        // 2.75 gives 673.
        Bitmap bitmap = QrCodeUtil.createQrCode("test", (int) (AppUtil.getScreenDensity() * 245.0F));
        code.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        // Back defers to onBackPressed; no other id is handled.
        switch (view.getId()) {
            case R.id.actionbar_back:
                this.onBackPressed();
                break;
        }
    }

}
