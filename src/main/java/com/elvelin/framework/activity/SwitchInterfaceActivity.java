package com.elvelin.framework.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.change_role.ChangeRoleDialog;
import com.selberix.rms.R;

/**
 * 切换面板: lets the seller switch to another of their roles, which decides the tabs and menus
 * shown. Shows the role picker (ChangeRoleDialog) and closes together with it.
 */
public class SwitchInterfaceActivity extends SuperActivity {

    private static final String TAG_DIALOG = ChangeRoleDialog.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_interface);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // The picker was closed (confirm or cancel): this screen has nothing else to show.
                if (f instanceof ChangeRoleDialog && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        if (getSupportFragmentManager().findFragmentByTag(TAG_DIALOG) == null) {
            new ChangeRoleDialog().show(getSupportFragmentManager(), TAG_DIALOG);
        }
    }
}
