/*
 * Full-screen popup that lists the Data entries of a PopupTypeEntity through PopupAdapter, with a
 * go button and a close button. After the first layout pass it measures the dialog box, offsets it
 * slightly above vertical center and pins the close button 10dp below it. Go sends seller accounts
 * to WXEntryActivity as a tourist and other accounts to the wallet screen. Close only dismisses.
 * Calls to dismiss notify the optional listener before the platform dismissal.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SellerUtils;

/**
 * 首页弹窗
 */
public class ListPopupWindow extends PopupWindow {
    public ListPopupWindow(final Context context, final PopupTypeEntity entity) {
        super(context);
        View convertView = LayoutInflater.from(context).inflate(R.layout.popup_home_list, null);
        setContentView(convertView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());

        final int screenHeight = AppUtil.getScreenSize()[1];
        final LinearLayout dialogView = (LinearLayout) convertView.findViewById(R.id.dialog);
        final ImageView closeView = (ImageView) convertView.findViewById(R.id.close);
        // The dialog's height is only known after layout, so positioning waits for the global
        // layout callback.
        ViewTreeObserver vto = dialogView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the repositioning run once. Otherwise the
                // setLayoutParams calls below would trigger further layouts and callbacks.
                dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int h = dialogView.getHeight();

                // The cast requires the dialog's parent in popup_home_list to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // For a 1920 px screen and a 600 px dialog, the margin is (1320) * 0.4 = 528 px,
                // which places it above true center.
                params.setMargins(0, (int) ((screenHeight - h) * 0.8 / 2), 0, 0);
                dialogView.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
                params2.addRule(RelativeLayout.BELOW, R.id.dialog);
                // The close button sits 10dp below the dialog, for example 20 px at density 2.
                params2.setMargins(0, (int) (10 * AppUtil.getScreenDensity()), 0, 0);
                closeView.setLayoutParams(params2);
            }
        });

        ListView listView = (ListView) convertView.findViewById(android.R.id.list);
        // With fewer than 5 entries the list matches its parent. With 5 or more it is fixed at
        // 258dp (774 px at density 3) and scrolls. Data must be non-null here even though
        // PopupAdapter accepts a null list.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                entity.Data.size() < 5 ? LinearLayout.LayoutParams.MATCH_PARENT : (int) (258 * AppUtil.getScreenDensity()));
        listView.setLayoutParams(params);
        listView.setAdapter(new PopupAdapter(context, entity.Data));

        convertView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The seller account branch opens WXEntryActivity with isTourist set and does not
                // dismiss, so the popup stays open beneath it.
                if (SellerUtils.isSellerAccount()) {
                    context.startActivity(new Intent(context, WXEntryActivity.class).putExtra("isTourist", true));
                } else {
                    context.startActivity(new Intent(context, MySelfWalletActivity.class));
                    dismiss();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the image and message popups, close here sends no broadcast.
                dismiss();
            }
        });

    }


    /**
     * The listener runs before the platform dismissal, on every call.
     */
    @Override
    public void dismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }

        super.dismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Null until set, in which case dismiss only performs the platform dismissal.
     */
    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
