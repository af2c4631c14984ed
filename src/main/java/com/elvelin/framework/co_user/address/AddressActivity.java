/*
 * Shows a list of addresses so one can be picked and returned to the caller. start passes the
 * current address as the "data" extra. onCreate gives it to the view model, then feeds the model's
 * list and selection together into the adapter, which marks the row whose id matches. A row tap
 * comes back through onAddressSelected, which returns the chosen address under the same key with
 * RESULT_OK and closes. Error states from the view model become toasts.
 */
package com.elvelin.framework.co_user.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.LD;
import com.selberix.rms.R;

import app.address.model.AddressViewModel;
import app.ui.result.UiState;
import app.util.ToastUtils;

import java.util.List;

public class AddressActivity extends SuperActivity implements AddressAdapter.OnAddressSelectedListener{
    /**
     * The caller gets the pick in onActivityResult under this requestCode and reads it from the
     * "data" extra.
     */
    public static void start(Activity activity,Address address,int requestCode){
        activity.startActivityForResult(new Intent(activity,AddressActivity.class)
                .putExtra("data",address),requestCode
        );
    }

    public AddressViewModel vm;
    public AddressAdapter adapter;

    @BindView(R.id.rv)
    public RecyclerView rv;

    @OnClick
    public void close(){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_address);
        ButterKnife.bind(this);

        adapter=new AddressAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        vm= ViewModelProviders.of(this).get(AddressViewModel.class);
        vm.setSelectedAddress((Address) getIntent().getSerializableExtra("data"));

        // Redraws when either the list or the selection changes; a null list just shows no rows in
        // the adapter.
        LD.combineTwo(vm.getAddressList(),vm.getSelectedAddress(), this, new LD.OnChanged2<List<Address>, Address>() {
            @Override
            public void onChanged(@Nullable List<Address> addresses, @Nullable Address selectedAddress) {
                adapter.setData(addresses,selectedAddress);
            }
        });

        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                // type 2 carries an error message (string resource or text)
                if(null!=uiState&&uiState.type==2){
                    // The payload is either a string resource id or literal text; other types show
                    // nothing.
                    if(uiState.payload instanceof Integer){
                        ToastUtils.showToastResource((Integer) uiState.payload);
                    }else if(uiState.payload instanceof String){
                        ToastUtils.showMessage((String) uiState.payload);
                    }
                }
            }
        });
    }

    @Override
    public void onAddressSelected(Address address) {
        setResult(RESULT_OK,new Intent().putExtra("data",address));
        finish();
    }

}
