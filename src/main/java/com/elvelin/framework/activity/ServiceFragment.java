/*
 * Shows a fixed service menu with two rows, each opening WebViewActivity on a fixed external page
 * passed as the "url" extra. onViewCreated styles the included action bar, hides its back button
 * and registers this fragment as the click listener for both rows. onClick then picks the page by
 * the clicked view's id.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.util.UserEntityStore;

public class ServiceFragment extends BaseFragment implements View.OnClickListener{


    public RelativeLayout leaseLayout,recoveryLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids are looked up inside this fragment's view, so the layout must contain them;
        // otherwise findViewById returns null and these calls throw.
        view.findViewById(R.id.actionbar_view).setBackgroundResource(R.drawable.dot_white_line_bottom);
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.actionbar_title);
        title.setText(R.string.main_service);

        leaseLayout = (RelativeLayout) view.findViewById(R.id.rlyt_lease);
        recoveryLayout = (RelativeLayout) view.findViewById(R.id.rlyt_recovery);

        // Both rows share one listener, and the switch in onClick tells them apart.
        leaseLayout.setOnClickListener(this);
        recoveryLayout.setOnClickListener(this);

        UserEntityStore.loadUserEntity();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two rows fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.rlyt_lease:
                Intent leaseIntent = new Intent(getActivity(), WebViewActivity.class)
                        .putExtra("url","https://bang.360.cn/union/productlist");
                startActivity(leaseIntent);
                break;
            case R.id.rlyt_recovery:
                Intent recoveryIntent = new Intent(getActivity(),WebViewActivity.class)
                        .putExtra("url","https://bang.360.cn/m/hsxxglogin");
                startActivity(recoveryIntent);
                break;
        }

    }
}
