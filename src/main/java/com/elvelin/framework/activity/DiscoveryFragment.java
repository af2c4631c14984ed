/*
 * Shows the discovery tab, where a two-button radio group switches between a left and a right
 * panel, or a fixed title replaces the switch for some seller types. initView starts on the left
 * panel and installs the listener that swaps panels; choosing the right panel also sends a
 * broadcast asking it to load. getUserData returns userEntity, which starts empty and is not
 * filled here.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.util.PrefsManager;

public class DiscoveryFragment extends BaseFragment implements IUserData {
    public UserEntity userEntity = new UserEntity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabfind, container, false);
        initView(view);
        return view;
    }

    /**
     * R.id.left is checked before the listener is attached, so the initial selection sends no
     * broadcast; the panels are set to match by hand below.
     */
    public final void initView(final View view) {
        ((RadioGroup) view.findViewById(R.id.radiogroup)).check(R.id.left);
        //卖家类型为1或3时只显示标题，否则显示切换按钮
        String typeString = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        // dt_seller_type defaults to "0" when unset. Types "1" and "3" hide the radio group
        // (INVISIBLE, so its space stays) and show the bounty-price title; every other value shows
        // the switch.
        if (typeString.equals("1") || typeString.equals("3")) {
            view.findViewById(R.id.radiogroup).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_bounty_price);
        } else {
            view.findViewById(R.id.radiogroup).setVisibility(View.VISIBLE);
            view.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
        }
        ((View) view.findViewById(R.id.discovery_left)).setVisibility(View.VISIBLE);
        ((View) view.findViewById(R.id.discovery_right)).setVisibility(View.GONE);
        ((RadioGroup) view.findViewById(R.id.radiogroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.left:
                        view.findViewById(R.id.discovery_left).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.discovery_right).setVisibility(View.GONE);
                        break;
                    case R.id.right:
                        view.findViewById(R.id.discovery_right).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.discovery_left).setVisibility(View.GONE);
                        // Sent each time the right panel is chosen, so it asks for a load on every
                        // switch, not only the first.
                        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BOUNTY_LOAD"));
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public UserEntity getUserData() {
        return this.userEntity;
    }
}
