/*
 * Displays the messages of one push type with paging. onCreate inflates the layout, binds views
 * and builds the adapter chain in initView, then wires the view model. The type comes from the
 * launching intent, and three observers keep the title, the progress indicator and the list in
 * step with the view model. Scrolling near the end asks for more data through the LoadMoreAdapter
 * listener, and each items update sets the load state according to whether refreshItems accepted
 * the new list. start is the entry point other screens use to open this screen for a given type.
 */
package com.elvelin.framework.message_v3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.selberix.rms.R;

import app.message.EmptyMessageAdapter;
import app.message.MessageListViewModel;
import app.message.MessageTypeNames;
import app.message.item.BaseMessageItem;

import java.util.List;

public class MessageListActivity extends SuperActivity {
    public MessageListViewModel vm;

    @BindView(R.id.title)
    public TextView title;

    /**
     * Carries no id here; the binding class attaches this method to the view with id close.
     */
    @OnClick
    public void close() {
        finish();
    }

    @BindView(R.id.progress)
    public View progress;

    @BindView(R.id.rv)
    public RecyclerView rv;

    public LoadMoreAdapter<EmptyMessageAdapter<MessageListAdapter>> adapter;

    public void initView() {
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Three layers: LoadMoreAdapter wraps EmptyMessageAdapter, which wraps MessageListAdapter.
        // The listener reads vm only when it fires, after onCreate has assigned it, so building
        // the adapter before the view model works.
        adapter = new LoadMoreAdapter<>(new EmptyMessageAdapter<>(new MessageListAdapter()), 15, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                // Asks the view model to reload with false, then sets load state 1; the items
                // observer later replaces it with 0 or 2.
                vm.reload(false);
                adapter.setLoadState(1);
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview2);
        ButterKnife.bind(this);

        initView();

        vm = new ViewModelProvider(this).get(MessageListViewModel.class);
        // Falls back to type 1 when the intent carries no "type" extra.
        vm.setMessageType(getIntent().getIntExtra("type", 1));
        vm.getMessageType().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                // A null type leaves the title unchanged.
                if (type == null) return;
                title.setText(MessageTypeNames.getTypeName(type));
            }
        });

        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean show) {
                // A null value counts as false and hides the indicator.
                progress.setVisibility(show != null && show ? View.VISIBLE : View.GONE);
            }
        });

        vm.getItems().observe(this, new Observer<List<BaseMessageItem>>() {
            @Override
            public void onChanged(final List<BaseMessageItem> items) {
                // getInnerAdapter is called twice to reach MessageListAdapter through both
                // wrappers. Its refreshItems result selects load state 0 when true and 2 when
                // false.
                if (adapter.getInnerAdapter().getInnerAdapter().refreshItems(items)) {
                    adapter.setLoadState(0);
                } else {
                    adapter.setLoadState(2);
                }
            }
        });
    }

    /**
     * When requireNanTask is true, FLAG_ACTIVITY_NEW_TASK is added. Android requires that flag
     * when starting an activity from a context that is not an Activity.
     */
    public static void start(final Context context, final int type, final boolean requireNanTask) {
        final Intent intent = new Intent(context, MessageListActivity.class).putExtra("type", type);
        if (requireNanTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
