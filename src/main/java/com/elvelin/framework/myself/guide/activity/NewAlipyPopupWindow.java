/*
 * Full-screen popup that shows the given text. Tapping the root layout dismisses it, and every
 * dismissal first calls an optional callback of this class's own listener type, then closes the
 * window.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.rms.R;

public class NewAlipyPopupWindow extends PopupWindow {

	public NewAlipyPopupWindow(Context mContext, String contents) {
		super(mContext);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.new_alipy_pop, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		RelativeLayout relatparent = (RelativeLayout) contentView.findViewById(R.id.linear_alipyparent);
		TextView textalipy = (TextView) contentView.findViewById(R.id.alipy_toast);
		textalipy.setText(contents);
		relatparent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		// The callback runs before super.dismiss(), while the window is still showing, and since
		// this override covers every dismiss() call, it fires for the tap handler too.
		if (onDismissListener != null) {
			onDismissListener.onDismiss();
		}
		super.dismiss();
	}

	/**
	 * This nested OnDismissListener is a separate type from PopupWindow's own listener, so this
	 * setter is an overload and does not replace the framework one.
	 */
	private OnDismissListener onDismissListener;

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public interface OnDismissListener {
		public void onDismiss();
	}
}
