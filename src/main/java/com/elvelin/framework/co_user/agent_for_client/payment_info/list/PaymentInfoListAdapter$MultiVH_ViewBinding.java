/*
 * Looks up the title, date, remark and image-grid views of a payment row holder by id and clears
 * them again in unbind.
 */
package com.elvelin.framework.co_user.agent_for_client.payment_info.list;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PaymentInfoListAdapter$MultiVH_ViewBinding implements Unbinder {
	public PaymentInfoListAdapter.MultiVH target;

	@UiThread
	public PaymentInfoListAdapter$MultiVH_ViewBinding(PaymentInfoListAdapter.MultiVH target, View source) {
		// Each lookup throws if the row layout lacks the id or the view has a different type.
		this.target = target;

		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.date = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.date, "field 'date'", TextView.class);
		target.desc = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.desc, "field 'desc'", TextView.class);
		target.pics = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.pics, "field 'pics'", GridView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PaymentInfoListAdapter.MultiVH target = this.target;
		// Clearing target first makes a second unbind throw instead of running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.date = null;
		target.desc = null;
		target.pics = null;
	}
}
