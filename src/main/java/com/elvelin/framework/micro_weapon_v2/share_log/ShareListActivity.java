/*
 * Lists the sellers who shared one item, with pull-to-refresh and load-more paging driven by a
 * ShareLogViewModel. The seller, loading and result observers are attached first, and the item id
 * from the intent is handed to the view model last. Sellers go into ShareSellerAdapter, which is
 * wrapped in an empty-state adapter and then in LoadMoreAdapter. The loading flag drives both the
 * progress view and the footer state, and results of type 2 are shown as toasts.
 */
package com.elvelin.framework.micro_weapon_v2.share_log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.fennolix.share.log.ShareLogEmptyAdapter;
import app.fennolix.share.log.ShareLogViewModel;
import app.image2.ImageLoader2;
import app.ui.result.UiState;
import app.util.DateUtils;
import app.util.ToastUtils;

import java.util.List;

/**
 * 分享记录: the sellers who shared one micro-weapon (its id comes as the "id" extra), 30 a page.
 */
public class ShareListActivity extends SuperActivity {

    public TextView title;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView content;
    public View progress;

    public ShareSellerAdapter sellerAdapter;
    public LoadMoreAdapter<ShareLogEmptyAdapter<ShareSellerAdapter>> adapter;
    public ShareLogViewModel vm;

    /**
     * Opens the screen for one item. onCreate reads the id back from the "id" extra.
     */
    public static void start(Context context, String armsId) {
        context.startActivity(new Intent(context, ShareListActivity.class).putExtra("id", armsId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        title = (TextView) findViewById(R.id.title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        content = (RecyclerView) findViewById(R.id.content);
        progress = findViewById(R.id.progress);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("分享记录");

        vm = ViewModelProviders.of(this).get(ShareLogViewModel.class);

        sellerAdapter = new ShareSellerAdapter();
        // LoadMoreAdapter wraps the empty-state adapter, which wraps sellerAdapter, and only the
        // outermost adapter is attached to the RecyclerView. Reaching the end calls refresh with
        // false, while a swipe calls it with true.
        adapter = new LoadMoreAdapter<>(new ShareLogEmptyAdapter<>(sellerAdapter), new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                vm.refresh(false);
            }
        });
        content.setLayoutManager(new LinearLayoutManager(this));
        content.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.refresh(true);
                // The swipe spinner is hidden at once. The progress view, driven by the loading
                // observer, shows the request state instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        vm.getSellers().observe(this, new Observer<List<WeaponsListRes.ShareSeller>>() {
            @Override
            public void onChanged(@Nullable List<WeaponsListRes.ShareSeller> sellers) {
                // setData notifies the inner adapter. The outer adapter is notified as well,
                // because it is the one attached to the RecyclerView.
                sellerAdapter.setData(sellers);
                adapter.notifyDataSetChanged();
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                // A null value counts as not loading. While loading, the progress view is shown
                // and the footer is put in state 1; otherwise the view is hidden and the footer is
                // set to state 0.
                boolean loading = b != null && b;
                progress.setVisibility(loading ? View.VISIBLE : View.GONE);
                adapter.setLoadState(loading ? 1 : 0);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState state) {
                // Only states of type 2 produce a toast; null and all other types are ignored. An
                // Integer payload is shown as a string resource and a String as the message
                // itself. Any other payload shows nothing.
                if (state == null || state.type != 2) {
                    return;
                }
                if (state.payload instanceof Integer) {
                    ToastUtils.showToastResource((Integer) state.payload);
                } else if (state.payload instanceof String) {
                    ToastUtils.showMessage((String) state.payload);
                }
            }
        });

        // Runs after every observer is attached. If the extra is missing, getStringExtra yields
        // null and that null is passed on.
        vm.setArmsId(getIntent().getStringExtra("id"));
    }

    /**
     * Binds share sellers to item_share_log rows. data stays null until the first setData, and
     * getItemCount reports 0 until then.
     */
    public static class ShareSellerAdapter extends RecyclerView.Adapter<ShareSellerAdapter.VH> {
        public List<WeaponsListRes.ShareSeller> data;

        public void setData(List<WeaponsListRes.ShareSeller> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_log, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            WeaponsListRes.ShareSeller seller = data.get(position);
            ImageLoader2.loadFresco(holder.image, seller.zlogo_url);
            holder.name.setText(seller.name);
            // LogTime is in seconds.
            holder.time.setText(seller.LogTime > 0 ? DateUtils.formatDate("yyyy-MM-dd HH:mm", seller.LogTime * 1000L) : "");
            // A null dayCount leaves the field blank; a count of 3 shows as 今日分享 3 次.
            holder.count.setText(seller.dayCount == null ? "" : "今日分享 " + seller.dayCount + " 次");
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Holds the four views of a row, looked up once when the row is created.
         */
        public static class VH extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;
            public TextView name, time, count;

            public VH(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                name = itemView.findViewById(R.id.name);
                time = itemView.findViewById(R.id.time);
                count = itemView.findViewById(R.id.count);
            }
        }
    }
}
