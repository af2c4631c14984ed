/*
 * Loads the signed-in seller's contact list through ContactsViewModel and shows it in a recycler
 * list with initials, switching an empty placeholder on or off. The result observer is registered
 * first, and the request carrying the seller id is set on the view model last. Each successful
 * result replaces the adapter's rows and stores a copy of them in the view model's contacts list.
 * The search button reads that copy and passes it to ContactsSearchActivity as the "list" extra.
 */
package com.elvelin.framework.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.custom.adapter.ContactsAdapter;
import com.elvelin.framework.custom.req.CommunicationListReq;
import com.elvelin.framework.custom.response.ContactsResponse;
import com.selberix.rms.R;

import app.stats.viewmodel.ContactsViewModel;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通讯录：按拼音首字母分组列出客户，点行打开客户详情；“搜索”把已载入的名单交给 ContactsSearchActivity。
 */
public class ContactsActivity extends SuperActivity {

    public ContactsViewModel contactsModel;
    public ContactsAdapter adapter;
    public View empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_contacts);
        empty = findViewById(R.id.contacts_empty);
        RecyclerView list = findViewById(R.id.contacts_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter(this);
        adapter.setShowInitials(true);
        list.setAdapter(adapter);

        // ViewModelProviders returns the same ContactsViewModel for this activity across
        // configuration changes; the factory supplies the Application it is built with.
        contactsModel = ViewModelProviders.of(this, new ContactsViewModel.Factory(getApplication())).get(ContactsViewModel.class);
        contactsModel.getContactsResult().observe(this, new Observer<ContactsResponse>() {
            @Override
            public void onChanged(@Nullable ContactsResponse response) {
                // A null response counts as a request failure. Both failure branches return before
                // touching the adapter, so rows already shown stay on screen.
                if (response == null) {
                    showToast(R.string.requesterror);
                    return;
                }
                if (!response.isSuccess()) {
                    showToast(response.Message);
                    return;
                }
                // The adapter's own list is cleared and refilled in place rather than replaced. A
                // success with null Data therefore leaves no rows and makes the placeholder
                // visible.
                adapter.getContacts().clear();
                if (response.Data != null) {
                    adapter.getContacts().addAll(response.Data);
                }
                adapter.notifyDataSetChanged();
                // A new list is built from the adapter's rows, so the copy handed to search does
                // not change when the adapter's list is refilled later.
                contactsModel.getContactsList().setValue(new ArrayList<>(adapter.getContacts()));
                empty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(R.id.contacts_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.contacts_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsActivity.this, ContactsSearchActivity.class);
                // Before the first successful result the extra is left out. The value set above is
                // an ArrayList, so the cast to Serializable holds for it.
                if (contactsModel.getContactsList().getValue() != null) {
                    intent.putExtra("list", (Serializable) contactsModel.getContactsList().getValue());
                }
                startActivity(intent);
            }
        });

        CommunicationListReq req = new CommunicationListReq();
        // The request carries only the seller id of the stored user entity.
        req.seller_id = UserEntityStore.loadUserEntity().seller_id;
        contactsModel.getCommunicationListReq().setValue(req);
    }
}
