/*
 * Looks up the single image view of a thumbnail holder by id and clears it again in unbind.
 */
package com.elvelin.framework.co_user.agent_for_client.payment_info.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

public class PaymentInfoListAdapter$PicVH_ViewBinding implements Unbinder {
	public PaymentInfoListAdapter.PicVH target;

	@UiThread
	public PaymentInfoListAdapter$PicVH_ViewBinding(PaymentInfoListAdapter.PicVH target, View source) {
		this.target = target;

		target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PaymentInfoListAdapter.PicVH target = this.target;
		// A second call throws, because target is cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.image = null;
	}
}
