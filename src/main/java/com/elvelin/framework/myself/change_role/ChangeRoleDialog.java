/*
 * Lets the user pick one of their roles and switch to it. Once the view exists, views are bound,
 * the list and adapter are set up, and then the adapter is fed from the global roles and cart
 * state, preselecting the cart's current role. Confirm switches only when the selection differs
 * from the cart's role; cancel and confirm both close the dialog.
 */
package com.elvelin.framework.myself.change_role;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.role.RoleWithMoreDataBuilder;
import com.selberix.rms.R;

import app.util.ImageUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.util.List;

public class ChangeRoleDialog extends AppCompatDialogFragment {
    @BindView(R.id.rv)
    public RecyclerView rv;
    /**
     * Taken from the application in onCreate, before initData reads it.
     */
    public GlobalData globalData;
    public ChangeRoleAdapter adapter;

    public final void setupList() {
        Window window = getDialog().getWindow();
        // Colour 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        adapter = new ChangeRoleAdapter(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    public final void initData() {
        // Must run after setupList, because the callback writes into adapter.
        LD.combineWhenBothReady(globalData.getRoles(), globalData.getCartState(), ChangeRoleDialog.this, new LD.OnChanged2<List<GetRoleInfoRes.Role>, CartState>() {
            @Override
            public void onChanged(List<GetRoleInfoRes.Role> roles, CartState cartState) {
                // A missing cart state leaves no role preselected.
                adapter.setData(roles,cartState==null?null:cartState.role);
            }
        });

    }

    /**
     * Wired to the cancel button by the view binding, as the annotation names no ids.
     */
    @OnClick
    public void close(){
        dismiss();
    }

    @OnClick
    public void confirm(){
        // With no role selected the tap is ignored and the dialog stays open.
        if(adapter.selected==null){
            return;
        }
        CartState value = globalData.getCartState().getValue();
        // Roles are compared by reference; with no cart state nothing is resolved, though the
        // dialog still closes.
        if(value!=null && value.role!=adapter.selected){
            //角色切换
            RoleWithMoreDataBuilder.resolveRole(adapter.selected, getContext());
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_change_role,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        setupList();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Applied again on every resume: 270dp converted to pixels for this screen.
        lp.width= ImageUtils.dpToPx(getContext(),270.0F);
        window.setAttributes(lp);
    }
}
