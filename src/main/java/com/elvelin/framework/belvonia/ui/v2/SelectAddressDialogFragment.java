/*
 * Bottom dialog listing saved delivery addresses. newInstance puts the list and the current entity
 * into the argument bundle, and onViewCreated reads them back to fill the list. Tapping an item
 * hands that entity to the OnSelectListener given through setListener and closes the dialog. The
 * "others" button closes the dialog and opens a region picker whose result goes out as a broadcast
 * instead of to the listener.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.adapter.SelectAddressAdapter;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.AppDialogFragment;

import java.io.Serializable;
import java.util.List;

public class SelectAddressDialogFragment extends AppDialogFragment {
    /**
     * Held only in this field, not in the arguments, so it must be set after newInstance and
     * before the user taps an item; when null, a tap just closes the dialog.
     */
    public OnSelectListener listener;

    public static OnSelectListener getListener(SelectAddressDialogFragment selectAddressDialogFragment) {
        return selectAddressDialogFragment.listener;
    }

    public static SelectAddressDialogFragment newInstance(List<AddressEntity> list, AddressEntity currentEntity) {
        SelectAddressDialogFragment fragment = new SelectAddressDialogFragment();
        Bundle bundle = new Bundle();
        // The cast requires the list's runtime type to be Serializable; a List implementation that
        // is not fails here with a ClassCastException.
        bundle.putSerializable("list", (Serializable) list);
        bundle.putSerializable("currentEntity", currentEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom-enter theme; setStyle has to run in onCreate, before the dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout visible, and the soft
        // keyboard is kept hidden while the dialog is shown.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return inflater.inflate(R.layout.fragment_dialog_select_address, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address list is closed first, so the region picker replaces it instead of
                // stacking on top.
                SelectAddressDialogFragment.this.dismiss();
                final BottomDialog bottomDialog = new BottomDialog(getActivity());
                bottomDialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(Province province, City city, County county, Street street) {
                        // The chosen province, city and county go out as extras of an
                        // ACTION_STORE_ADDRESS broadcast through the application instance. The
                        // street is left out, and nothing here updates the detail screen directly.
                        MaisidiApplication.getInstance().sendBroadcast(new Intent("com.selberix.rms.ACTION_STORE_ADDRESS").putExtra("province",province).putExtra("city",city).putExtra("county",county));
                        if (bottomDialog != null)
                            bottomDialog.dismiss();
                    }
                });
                bottomDialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
                    @Override
                    public void dialogclose() {
                        if (bottomDialog != null)
                            bottomDialog.dismiss();
                    }
                });
                bottomDialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
                bottomDialog.setTextSize(14);
                bottomDialog.setIndicatorBackgroundColor(R.color.orange_red);
                bottomDialog.setTextSelectedColor(R.color.black_custom4);
                bottomDialog.setTextUnSelectedColor(R.color.orange_red);
                bottomDialog.show();
            }
        });
        // Reads back the arguments set in newInstance. The list view's position indexes directly
        // into this same list, which the adapter also receives, so taps map to the right entity.
        final List<AddressEntity> addresses = (List<AddressEntity>) getArguments().getSerializable("list");
        AddressEntity currentEntity = (AddressEntity) getArguments().getSerializable("currentEntity");
        ListView lv = view.findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is checked for null before use, and the dialog is dismissed whether
                // or not a listener was set.
                if(getListener(SelectAddressDialogFragment.this) != null)
                    getListener(SelectAddressDialogFragment.this).onSelect(addresses.get(position));
                SelectAddressDialogFragment.this.dismiss();
            }
        });
        lv.setAdapter(new SelectAddressAdapter(getActivity(), addresses, currentEntity));
    }

    /**
     * Callback for the address chosen from the list; AddressSelectListener implements it for the
     * detail screen.
     */
    public interface OnSelectListener {
        void onSelect(AddressEntity entity);
    }
}
