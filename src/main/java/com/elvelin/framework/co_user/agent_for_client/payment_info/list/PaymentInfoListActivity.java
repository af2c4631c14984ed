/*
 * Lists payment records uploaded for a chosen client, with paging, pull-to-refresh and an upload
 * button. All data flows through ClientPaymentViewModel. The activity observes the selected
 * client, the payment items, a loading flag and one-off results, and drives the view model through
 * refresh, loadNextPage and selectClient. Choosing a client and uploading happen in other
 * activities started for a result, and onActivityResult passes their answers back to the view
 * model.
 */
package com.elvelin.framework.co_user.agent_for_client.payment_info.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentAdapter;
import com.elvelin.framework.co_user.agent_for_client.payment_info.upload.UploadPaymentInfoForClientActivity;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.client.ui.EmptyPaymentCertAdapter;
import app.client.ui.ClientPaymentViewModel;
import app.ui.result.UiState;
import app.role.repo.CartState;

import java.util.List;

/*
* 代客户查看付款信息列表
* */
public class PaymentInfoListActivity extends SuperActivity {
	private static final int REQ_CODE_UPLOAD = 1;
	private static final int REQ_CODE_CHOOSE_CLIENT = 2;
	@BindView(R.id.swipeRefreshLayout) public SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.progress) public View progress;
	@BindView(R.id.client) public ViewGroup client;
	@BindView(R.id.content) public RecyclerView content;

	public ClientPaymentViewModel vm;
	/**
	 * Three adapters are nested: a load-more wrapper around an empty-state wrapper around the list
	 * adapter. The items observer reaches the innermost one through two getInnerAdapter calls.
	 */
	public LoadMoreAdapter<EmptyPaymentCertAdapter<PaymentInfoListAdapter>> adapter;

	/**
	 * Rebuilds the client header each time the selected client changes. If the application's cart
	 * state is absent or not valid, it returns early and the previous header stays as it was.
	 */
	private void updateClientView(GetProvidePriceAgentableClientRes.Client agentClient) {
		CartState state = ((MaisidiApplication) getApplication()).getGlobalData().getCartState().getValue();
		if (state == null) {
			return;
		}
		if (!state.hasValidState()) return;
		// Clearing first keeps only one header in the container when the client changes
		// repeatedly.
		client.removeAllViews();
		getLayoutInflater().inflate(R.layout.item_choose_client_for_agent, client, true);
		ChooseClientForAgentAdapter.VH vh = new ChooseClientForAgentAdapter.VH(client, R.drawable.rect_white_r13);
		vh.setActive(true);
		vh.bindClient(agentClient, null);
		vh.ico.setImageResource(R.drawable.my_tanzhuan4);
		vh.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the chooser with the current client's id, or null when no client is
				// selected.
				ChooseClientForAgentActivity.startWithLocalMode(PaymentInfoListActivity.this, agentClient == null ? null : agentClient.client_id, REQ_CODE_CHOOSE_CLIENT, null);
			}
		});
	}

	@OnClick public void close() {
		finish();
	}

	@Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing.
		if (resultCode != RESULT_OK) return;
		if (requestCode == REQ_CODE_CHOOSE_CLIENT) {
			// The chooser's pick arrives under "data", and a missing value is passed on to
			// selectClient as null.
			String userName = data == null ? null : data.getStringExtra("data");
			vm.selectClient(userName);
		} else if (requestCode == REQ_CODE_UPLOAD) {
			String select = data == null ? null : data.getStringExtra("data");
			GetProvidePriceAgentableClientRes.Client client = vm.getSelectedClient().getValue();
			String client_id = client == null ? null : client.client_id;
			// Refreshes only when the upload was for the client being shown, or when no client is
			// selected. Example: with client "A" selected, an upload returning "B" causes no
			// refresh.
			if (client_id == null || StringUtils.equalsNullSafe(select, client_id)) {
				vm.refresh();
			}
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_info_list);
		ButterKnife.bind(this);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				vm.refresh();
				// The swipe indicator is turned off at once, and the progress view follows the
				// loading flag instead.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		adapter = new LoadMoreAdapter<>(new EmptyPaymentCertAdapter<>(new PaymentInfoListAdapter(this)), 10, new LoadMoreAdapter.LoadMoreLIstener() {
			@Override public void onLoadMore() {
				// The adapter is switched to load state 1 only when loadNextPage returns true. The
				// listener reads vm only when it fires, which happens after vm is assigned below.
				if (vm.loadNextPage())
					adapter.setLoadState(1);
			}
		});
		content.setLayoutManager(new LinearLayoutManager(this));

		content.setHasFixedSize(true);
		content.setAdapter(adapter);
		vm = ViewModelProviders.of(this).get(ClientPaymentViewModel.class);
		vm.getSelectedClient().observe(this, new Observer<GetProvidePriceAgentableClientRes.Client>() {
			@Override public void onChanged(@Nullable GetProvidePriceAgentableClientRes.Client client) {
				updateClientView(client);
			}
		});
		vm.getPaymentItems().observe(this, new Observer<List<PaymentInfoListRes.Item>>() {
			@Override public void onChanged(@Nullable List<PaymentInfoListRes.Item> list) {
				// The boolean from refreshItems chooses load state 0 or 2.
				if (adapter.getInnerAdapter().getInnerAdapter().refreshItems(list))
					adapter.setLoadState(0);
				else adapter.setLoadState(2);
			}
		});
		vm.getLoading().observe(this, new Observer<Boolean>() {
			@Override public void onChanged(@Nullable Boolean load) {
				// A null flag counts as not loading.
				progress.setVisibility(load != null && load ? View.VISIBLE : View.GONE);
			}
		});
		vm.getResult().observe(this, new Observer<UiState>() {
			@Override public void onChanged(@Nullable UiState result) {
				if (result != null) {
					// Only type-2 results show a toast. An Integer payload is treated as a string
					// resource id and a String payload is shown as is; any other payload is
					// ignored.
					if (result.type == 2) {
						if (result.payload instanceof Integer) {
							ToastUtils.showToastResource((Integer) result.payload);
						} else if (result.payload instanceof String) {
							ToastUtils.showMessage((String) result.payload);
						}
					}
				}
			}
		});
	}

	@OnClick public void upload_client_payment_info() {
		GetProvidePriceAgentableClientRes.Client client = vm.getSelectedClient().getValue();
		// Passes the selected client's id to the upload screen, or null when none is selected.
		UploadPaymentInfoForClientActivity.startWith(this, client == null ? null : client.client_id, REQ_CODE_UPLOAD);
	}
}
