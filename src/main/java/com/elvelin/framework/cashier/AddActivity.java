/*
 * Shows the activity_cashier_add screen under a toolbar that carries a custom action-bar view
 * titled cashier_add_title. onCreate builds the bar and loads the stored user. onClick handles
 * only the back arrow. AdministrationActivity opens this screen from its option text.
 */
package com.elvelin.framework.cashier;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.util.UserEntityStore;

public class AddActivity extends SuperActivity implements View.OnClickListener {

    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_add);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // The toolbar's own params are read and set back unchanged. The cast holds only while the
        // toolbar's parent is an AppBarLayout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);

        this.setSupportActionBar(toolbar);
        // DISPLAY_SHOW_CUSTOM alone drops the default title and home icon, leaving only the
        // inflated actionbar_view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View ac_view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        ac_view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams ac_layout_params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(ac_view, ac_layout_params);
        // The back arrow and title live in the custom view, which can be found from the activity
        // once setCustomView has attached it.
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.cashier_add_title);

        userEntity = UserEntityStore.loadUserEntity();

    }

    @Override
    public void onClick(View view) {
        // Back is the only handled id; it defers to onBackPressed.
        switch (view.getId()) {
            case R.id.actionbar_back:
                this.onBackPressed();
                break;
        }
    }

}
