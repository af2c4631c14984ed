/*
 * Looks up PaymentInfoListActivity's views by id and wires its close and upload buttons to the
 * activity's methods; unbind reverses both. The layout must already be set, because each required
 * lookup throws if its id is missing. unbind may run only once, since it clears target and a
 * second call throws.
 */
package com.elvelin.framework.co_user.agent_for_client.payment_info.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PaymentInfoListActivity_ViewBinding implements Unbinder {
	public PaymentInfoListActivity target;

	/**
	 * These two views are kept only so unbind can detach their listeners.
	 */
	public View closeView;
	public View uploadClientPaymentInfoView;

	@UiThread
	public PaymentInfoListActivity_ViewBinding(final PaymentInfoListActivity target, View source) {
		this.target = target;

		View view;
		// If the id is absent, the lookup throws, and the message names the field that needed it.
		target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
		target.client = Utils.findRequiredViewAsType(source, R.id.client, "field 'client'", ViewGroup.class);
		target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.upload_client_payment_info, "method 'upload_client_payment_info'");
		uploadClientPaymentInfoView = view;
		// The debouncing listener suppresses repeated clicks delivered in quick succession, so one
		// tap starts the upload screen once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.upload_client_payment_info();
			}
		});
		view = Utils.findRequiredView(source, R.id.close, "method 'close'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.close();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PaymentInfoListActivity target = this.target;
		// A second unbind finds target already cleared and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.swipeRefreshLayout = null;
		target.progress = null;
		target.client = null;
		target.content = null;

		// Listeners are detached before the references are dropped, so the views no longer call
		// into the activity.
		uploadClientPaymentInfoView.setOnClickListener(null);
		uploadClientPaymentInfoView = null;
		closeView.setOnClickListener(null);
		closeView = null;
	}
}
