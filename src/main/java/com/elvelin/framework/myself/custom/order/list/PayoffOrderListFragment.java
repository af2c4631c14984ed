/*
 * Shows one tab of a seller's payoff orders, loaded ten per page through a presenter, with
 * pull-to-refresh and load-more when the list is scrolled to its end. onCreate constructs the
 * presenter with this view, reads the tab position and seller id from the arguments, and creates
 * the adapter, whose listener asks for confirmation in a dialog before calling the presenter to
 * cancel or remove an order. onViewCreated wires the list, footer and scroll listener, then
 * requests page 1. The presenter reports progress through showLoading and stopLoading and delivers
 * pages to updateList. currentPage, loading and noMore together decide when another page is
 * fetched and what the footer shows.
 */
package com.elvelin.framework.myself.custom.order.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;
import com.elvelin.framework.myself.custom.order.detail.PayoffOrderDetailActivity;
import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import app.repository.RepositoryProvider;
import presenter.payofflist.PayoffOrderListPresenter;

import java.util.List;

public class PayoffOrderListFragment extends BaseMvpFragment implements PayOffOrderListContract.View {

    @BindView(R.id.swipeRefreshLayout)
    public PtrClassicFrameLayout swipeRefreshLayout;
    @BindView(R.id.lv)
    public ListView lv;
    public PayoffOrderListAdpater adapter;
    /**
     * Tab index taken from the arguments and passed with every getOrderList call.
     */
    public int position;
    /**
     * Last page applied to the adapter, where 0 means none yet; every request asks for currentPage
     * + 1.
     */
    public int currentPage = 0;
    /**
     * True between showLoading(3) and stopLoading(3); while it is set, scrolling does not request
     * another page.
     */
    public boolean loading;
    /**
     * Set when a page brings fewer than 10 orders; only initData clears it.
     */
    public boolean noMore;
    public View footerView;
    public View footerProgress;
    public TextView footerText;
    /**
     * Assigned only through setPresenter, so it must be set before initData or a scroll request
     * runs.
     */
    public PayOffOrderListContract.Presenter presenter;
    public String sellerId;

    public static PayoffOrderListFragment newInstance(int position, String sellerId) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("sellerId", sellerId);
        PayoffOrderListFragment fragment = new PayoffOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void reload(PayoffOrderListFragment fragment) {
        fragment.initData();
    }

    @Override
    public PayOffOrderListContract.Presenter getPresenter() {
        return presenter;
    }

    public final void initViews() {
        swipeRefreshLayout.setLastUpdateTimeRelateObject(this);
        // 设置下拉刷新的事件.
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The default handler lets a pull start only when the list cannot scroll further
                // up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reload(PayoffOrderListFragment.this);
                // The header is closed as soon as the reload is requested, not when page 1
                // arrives.
                swipeRefreshLayout.refreshComplete();
            }
        });
        lv.setAdapter(adapter);

        // The footer is inflated without a parent and added below the rows, so it shows loading
        // and end-of-list text.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footerview2, null);
        footerProgress = footerView.findViewById(R.id.progressbar);
        footerText = footerView.findViewById(R.id.tv);
        // ListView counts the footer in totalItemCount, so the last item is seen as visible only
        // once the footer scrolls into view.
        lv.addFooterView(footerView);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public boolean isLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires when scrolling stops with the end in view, unless all pages are
                // loaded or a page request is still running.
                if (scrollState == SCROLL_STATE_IDLE && isLastItemVisible && !noMore && !loading)
                    presenter.getOrderList(sellerId, position, currentPage + 1, 10);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with 10 rows plus the footer, 11 items in total, showing items 5 to
                // 10 gives 5 + 6 >= 11, so the end counts as visible.
                isLastItemVisible = (firstVisibleItem + visibleItemCount) >= (totalItemCount);
            }
        });
    }

    public final void updateFooter() {
        // Under 10 rows means one short page, so the footer stays blank; otherwise an active load
        // is shown before the end-of-list text.
        if (this.adapter.getCount() < 10) {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        } else if (this.loading) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadings);
        } else if (noMore) {
            // 没有更多
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.footerview_nomore);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.footerview_more);
        }
    }

    @Override
    public void setPresenter(PayOffOrderListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public final void initData() {
        // The old rows stay on screen until page 1 arrives, and updateList then replaces them
        // because currentPage is back to 0.
        this.currentPage = 0;
        this.noMore = false;
        this.presenter.getOrderList(this.sellerId, this.position, this.currentPage + 1, 10);
    }

    @Override
    public void onCancleSuccess(PayoffOrderEntity item) {
        // After a cancel the list reloads from page 1 so the order's new status is shown.
        refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not stored here; the field is filled when setPresenter is called.
        new PayoffOrderListPresenter(this, RepositoryProvider.createRepository(getContext()));
        position = getArguments().getInt("position");
        sellerId = getArguments().getString("sellerId");
        this.adapter = new PayoffOrderListAdpater(getContext(), new PayoffOrderListAdpater.OrderListListener() {

            @Override
            public UserEntity getUserEntity() {
                // Returns null unless the hosting activity implements UserEntityOwner.
                if (getActivity() instanceof UserEntityOwner) {
                    return ((UserEntityOwner) getActivity()).getUserEntity();
                }
                return null;
            }

            @Override
            public void goDetail(PayoffOrderEntity item) {
                // The detail screen is started for result with request code 8 and gets item.state
                // as a string under "data".
                getActivity().startActivityForResult(new Intent(PayoffOrderListFragment.this.getActivity(), PayoffOrderDetailActivity.class).putExtra("data", String.valueOf(item.state)), 8);
            }

            @Override
            public void onCancleOrder(final PayoffOrderEntity order) {
                // The presenter is called only on the positive button; the negative button has no
                // listener and just closes the dialog.
                AlertDialog.Builder b = new AlertDialog.Builder(getContext()).setTitle(R.string.order_cancel_toast).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.cancelOrder(sellerId, order);
                    }
                })
                        .setNegativeButton(R.string.cancel, null);
                b.show();
            }

            @Override
            public void onRemoveOrder(final PayoffOrderEntity order) {
                // Same confirm flow as cancel, but the presenter is asked to remove the order.
                AlertDialog.Builder b = new AlertDialog.Builder(getContext()).setTitle(R.string.order_remove_toast).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.removeOrder(sellerId, order);
                    }
                })
                        .setNegativeButton(R.string.cancel, null);
                b.show();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_off_order_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onRemoveSuccess(PayoffOrderEntity item) {
        // After a removal the list reloads from page 1, so the removed row disappears.
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // initViews runs first so the adapter is attached and the footer exists before the first
        // page reaches updateFooter.
        initData();
    }

    public void refresh() {
        this.initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs every visibility change at error level, tagged with the page name and tab position.
        Log.e(getPageName(), getPageName() + ":" + position + ",isVisibleToUser>" + isVisibleToUser);
    }

    @Override
    public void showLoading(int type) {
        // type 3 is a load-more request, shown in the list footer
        if (type == 3) {
            // Any other type shows a blocking progress dialog instead of the footer.
            this.loading = true;
            updateFooter();
        } else {
            this.showProgressDialog("加载中...");
        }
    }

    @Override
    public void stopLoading(int type) {
        // Mirrors showLoading, so each type must be stopped with the same type it was started
        // with.
        if (type == 3) {
            this.loading = false;
            updateFooter();
        } else {
            this.hideProgressDialog();
        }
    }

    @Override
    public void updateList(List<PayoffOrderEntity> data, int page) {
        // Accepts only the page after the last applied one; drops stale or duplicate pages, e.g.
        // page 2 arriving after a refresh reset the list.
        if (page != currentPage + 1) return;
        currentPage = page;
        // Page 1 replaces all rows, e.g. after a refresh; later pages are appended.
        if (page == 1) {
            this.adapter.setData(data);
        } else {
            this.adapter.addData(data);
        }
        // A null or short page ends paging; 7 orders sets noMore, while a full page of 10 leaves
        // it false, so the next scroll to the end asks for the following page, which may return
        // empty.
        if (data == null || data.size() < 10) {
            this.noMore = true;
        }
        updateFooter();
    }

    /**
     * Interface a hosting activity implements so the adapter listener can return its UserEntity.
     */
    public interface UserEntityOwner {
        UserEntity getUserEntity();
    }
}
