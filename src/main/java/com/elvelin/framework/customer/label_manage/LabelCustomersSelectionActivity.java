/*
 * Lets the user pick customers for a label from the seller's contacts. The screen receives
 * LabelManagementEditionData under "data", loads the contacts through ContactsViewModel, and shows
 * their nicknames in a multiple-choice ListView. Customers whose customerid matches an entry in
 * the received checked list are pre-checked. "确定" collects the checked rows, stores them in the
 * edition data, and returns that data under "data" with RESULT_OK. Row position i in the ListView
 * always corresponds to selection.customers at index i; both show and confirm depend on this.
 */
package com.elvelin.framework.customer.label_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.req.CommunicationListReq;
import com.elvelin.framework.custom.response.ContactsResponse;
import com.selberix.rms.R;

import app.brivebex.LabelDataFactory;
import app.stats.viewmodel.ContactsViewModel;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 为标签选择客户：列出通讯录客户（多选），“确定”以 LabelManagementEditionData 返回选中的客户。
 */
public class LabelCustomersSelectionActivity extends SuperActivity {

    public LabelManagementEditionData editionData;
    public LabelCustomersSelection selection;
    public ListView list;
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_list);
        editionData = (LabelManagementEditionData) getIntent().getSerializableExtra("data");
        // Without a "data" extra the screen starts from fresh edition data with an empty checked
        // list, so nothing is pre-checked.
        if (editionData == null) {
            editionData = LabelDataFactory.createLabelEditionData(null, new ArrayList<ContactsEntity>());
        }
        ((TextView) findViewById(R.id.label_title)).setText("选择客户");
        TextView action = findViewById(R.id.label_action);
        action.setText("确定");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.label_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = findViewById(R.id.label_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        list.setAdapter(adapter);

        ContactsViewModel model = ViewModelProviders.of(this, new ContactsViewModel.Factory(getApplication())).get(ContactsViewModel.class);
        model.getContactsResult().observe(this, new Observer<ContactsResponse>() {
            @Override
            public void onChanged(@Nullable ContactsResponse response) {
                // On failure the list stays as it was, empty if nothing has loaded yet. Confirming
                // then returns an empty selection.
                if (response == null || !response.isSuccess()) {
                    showToast(response == null ? getString(R.string.requesterror) : response.Message);
                    return;
                }
                // Null Data becomes an empty list. The incoming checked customers are passed along
                // so earlier picks can be pre-checked.
                show(LabelDataFactory.createCustomersSelection(
                        response.Data != null ? response.Data : new ArrayList<ContactsEntity>(), editionData.checkedC));
            }
        });
        CommunicationListReq req = new CommunicationListReq();
        req.seller_id = UserEntityStore.loadUserEntity().seller_id;
        model.getCommunicationListReq().setValue(req);
    }

    public void show(LabelCustomersSelection selection) {
        this.selection = selection;
        List<String> names = new ArrayList<>();
        for (ContactsEntity c : selection.customers) {
            names.add(c.nick_name);
        }
        // Names are added in the same order as the customers, which keeps each row index equal to
        // its customer's index.
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        // Checks are set by position after the rows exist, so they line up with the customers
        // list.
        for (int i = 0; i < selection.customers.size(); i++) {
            list.setItemChecked(i, isChecked(selection.customers.get(i)));
        }
    }

    public boolean isChecked(ContactsEntity c) {
        // Matching uses customerid rather than object identity, so separate copies of the same
        // customer still count as checked. A customer with a null id is never pre-checked.
        if (selection.checkedC == null || c.customerid == null) return false;
        for (ContactsEntity checked : selection.checkedC) {
            if (c.customerid.equals(checked.customerid)) return true;
        }
        return false;
    }

    public void confirm() {
        List<ContactsEntity> checked = new ArrayList<>();
        // If the user confirms before any contacts have loaded, selection is null and an empty
        // list is returned. That empty list replaces the earlier picks.
        if (selection != null) {
            for (int i = 0; i < selection.customers.size(); i++) {
                if (list.isItemChecked(i)) {
                    checked.add(selection.customers.get(i));
                }
            }
        }
        // The checked list is replaced as a whole, so customers that were unchecked are dropped.
        editionData.checkedC = checked;
        setResult(RESULT_OK, new Intent().putExtra("data", editionData));
        finish();
    }
}
