/*
 * Runs a contact search screen whose hits come from a local filter or from a server query. The
 * list can arrive in the launching intent under "list", and the loading flag on the shared
 * ContactsViewModel records whether it did. Each edit of the search box clears the adapter. It
 * then either filters that list in place or calls fetchCustomers, whose reply reaches the
 * CustomerResult observer and is appended to the adapter. The empty-result label is hidden at the
 * start of each edit and shown again only by a search that finds nothing.
 */
package com.elvelin.framework.custom;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.custom.adapter.ContactsAdapter;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.entity.CustomerDataEntity;
import com.elvelin.framework.custom.req.CustomerListReq;
import com.elvelin.framework.custom.response.CustomerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.stats.viewmodel.ContactsViewModel;
import app.util.PinyinInitial;
import app.util.UserEntityStore;
import app.lib.pinyin.helper.PinyinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsSearchActivity extends SuperActivity {
  @BindView(R.id.option_search) public EditText option_search;
  @BindView(R.id.clear) public ImageView clear;
  @BindView(android.R.id.list) public RecyclerView mListView;
  @BindView(R.id.result_empty) public TextView result_empty;

  public ContactsAdapter adapter;
  private ContactsViewModel contactsModel;
  private UserEntity userEntity;

  @OnClick public void actionbar_back(){
    this.onBackPressed();
  }

  @OnClick public void clear() {
    option_search.setText("");
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_customer_contacts_search);

    Toolbar toolbar = findViewById(R.id.toolbar);
    // The cast throws ClassCastException unless the toolbar's parent gave it AppBarLayout layout
    // params.
    toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayOptions(
        ActionBar.DISPLAY_SHOW_CUSTOM);
    // view 为自定义视图（比如布局文件）
    View view =
        getLayoutInflater().inflate(R.layout.actionbar_view_search, null);
    view.setBackgroundResource(R.drawable.dot_line_bottom);
    ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
        ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
        Gravity.CENTER);
    getSupportActionBar().setCustomView(view, layoutParams);

    // Binding runs after setContentView and setCustomView, so the lookups search a window that
    // already holds both layouts.
    ButterKnife.bind(this);

    userEntity = UserEntityStore.loadUserEntity();

    // The Factory supplies the application to the view model, so the LiveData fields live in a
    // model scoped to this activity.
    contactsModel = ViewModelProviders.of(this,
        new  ContactsViewModel.Factory(getApplication())).get(ContactsViewModel.class);

    option_search.setHint(R.string.customer_contacts_hint);

    mListView.setHasFixedSize(true);
    mListView.setItemAnimator(new DefaultItemAnimator());
    mListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    adapter = new ContactsAdapter(this);
    mListView.setAdapter(adapter);

    // Passing a list sets loading to true, which selects local filtering in the watcher. Without
    // the extra, loading is false and every non-empty keyword is sent to the server.
    if (getIntent().hasExtra("list")) {
      List<ContactsEntity> contactsEntityList =
          (List<ContactsEntity>) getIntent().getSerializableExtra("list");
      contactsModel.getLoading().setValue(true);
      contactsModel.getContactsList().setValue(contactsEntityList);
    } else {
      contactsModel.getLoading().setValue(false);
    }

    option_search.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence chars, int start, int count,
          int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable editable) {
        // Hiding the label first means a stale "no results" is not shown while a new result is
        // pending.
        result_empty.setVisibility(View.GONE);
        String keyword = editable.toString();
        // An emptied box ends here with no search and no request, leaving the list blank.
        if (TextUtils.isEmpty(keyword)) {
          clear.setVisibility(View.GONE);
          adapter.getContacts().clear();
          adapter.notifyDataSetChanged();
          return;
        }
        clear.setVisibility(View.VISIBLE);
        adapter.getContacts().clear();
        adapter.notifyDataSetChanged();

        // Search the passed-in list locally unless explicitly told to query the server
        Boolean loading = contactsModel.getLoading().getValue();
        if (loading == null || loading) {
          List<ContactsEntity> contactsEntityList = contactsModel.getContactsList().getValue();
          // If the passed list is null or empty, nothing is added and the label stays hidden.
          if (contactsEntityList != null && contactsEntityList.size() != 0) {
            List<ContactsEntity> list = new ArrayList<>();
            // Only the keyword and the compared strings are lowercased, so "ZS" typed and py "zs"
            // stored still compare equal.
            keyword = keyword.toLowerCase(Locale.CHINA);
            for (ContactsEntity entity : contactsEntityList) {
              // py must equal the keyword exactly, while nick_name need only contain it. For
              // keyword "zs", py "ZS" matches but py "ZSA" does not.
              if ((!TextUtils.isEmpty(entity.py) && TextUtils.equals(
                  entity.py.toLowerCase(Locale.CHINA), keyword))
                  || (!TextUtils.isEmpty(entity.nick_name) && entity.nick_name.toLowerCase(
                  Locale.CHINA).contains(keyword))) {
                list.add(entity);
              } else if (entity.nick_name != null) {
                // This branch is also reached when nick_name is empty. A null nick_name
                // skips it, so such entries can match only by py.
                StringBuilder nick_py = new StringBuilder();
                // Builds an initials string one character at a time, so a keyword can match a run
                // of initials anywhere in the name.
                for (int i = 0; i < entity.nick_name.length(); i++) {
                  nick_py.append(PinyinInitial.getInitial(entity.nick_name.substring(i, i + 1)));
                }
                if (nick_py.toString().toLowerCase(Locale.CHINA).contains(keyword)) {
                  list.add(entity);
                } else if (PinyinUtil.toPinyin(entity.nick_name, "")
                    .toLowerCase(Locale.CHINA)
                    .contains(keyword)) {
                  list.add(entity);
                }
              }
            }
            // Shows the label only when the filter kept nothing.
            result_empty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
            adapter.getContacts().addAll(list);
            adapter.notifyDataSetChanged();
          }
        } else {
          CustomerListReq req = new CustomerListReq();
          // The request carries the seller id of the stored user, so userEntity must have been
          // loaded in onCreate.
          req.seller_id = userEntity.seller_id;
          req.keyword = keyword;
          contactsModel.fetchCustomers(req);
        }
      }
    });

    contactsModel.getCustomerResult().observe(this, new Observer<CustomerResponse>() {
      @Override
      public void onChanged(@Nullable CustomerResponse response) {
        // A null reply, a missing Code or a failure shows the server's Message if there is one,
        // otherwise a generic error string.
        if (response == null
            || TextUtils.isEmpty(response.Code)
            || !response.isSuccess()) {
          if (response != null && !TextUtils.isEmpty(response.Message)) {
            showToast(response.Message);
          } else {
            showToast(R.string.requesterror);
          }
        }
        // This check is separate from the toast above, so a failed reply that still carries
        // customer_list rows both toasts and lists them.
        if (response == null
            || response.Data == null
            || response.Data.customer_list == null
            || response.Data.customer_list.size() <= 0) {
          result_empty.setVisibility(View.VISIBLE);
          return;
        }
        result_empty.setVisibility(View.GONE);
        // Rows are appended without clearing here, relying on the watcher having cleared the
        // adapter before the request.
        adapter.getContacts().addAll(response.Data.customer_list);
        adapter.notifyDataSetChanged();
      }
    });
  }
}
