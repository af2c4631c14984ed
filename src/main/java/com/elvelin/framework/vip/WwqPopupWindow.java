/*
 * Shows a full-screen popup with a wwq entry's description and a grid of its images. The empty
 * area, the close icon and the back view each dismiss it, and tapping an image opens
 * ImageDetailActivity at that position with the whole list. Copy puts the description on the
 * clipboard and closes the popup. Download appears only after the adapter reports it has finished,
 * then broadcasts the adapter's list to VipWebActivity's receiver and closes.
 */
package com.elvelin.framework.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.vip.adapter.WwqAdapter;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;

import java.io.Serializable;

public class WwqPopupWindow extends PopupWindow {

    public WwqPopupWindow(final Context context, final WwqEntity entity) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_vip, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimBottomTranslateAlpha);
        setBackgroundDrawable(new BitmapDrawable());

        contentView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.title)).setText(R.string.my_shop_wwq);
        ((ImageView) contentView.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.desc)).setText(entity.TEXT_DESCRIPTION);

        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        // A transparent selector removes the pressed highlight from grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // IMG_LIST is cast to Serializable at runtime; a list type that does not implement
                // it throws ClassCastException here.
                context.startActivity(new Intent(context, ImageDetailActivity.class).putExtra("list", (Serializable) entity.IMG_LIST).putExtra("position", position));
            }
        });

        final WwqAdapter adapter = new WwqAdapter(context, entity.IMG_LIST);
        // The download button becomes visible only when the adapter calls onFinish.
        adapter.setOnFinishListener(new WwqAdapter.OnFinishListener() {
            @Override
            public void onFinish() {
                contentView.findViewById(R.id.download).setVisibility(View.VISIBLE);
            }
        });
        gridView.setAdapter(adapter);

        contentView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts context to Activity, so the popup must be built with an Activity, as
                // VipWebActivity does by passing itself.
                ClipboardUtil.copyText((Activity) context, entity.TEXT_DESCRIPTION);
                dismiss();
            }
        });
        contentView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string and the "list" key match VipWebActivity's receiver, and
                // setPackage keeps delivery inside this app so the non-exported receiver accepts
                // it. The adapter's list is sent here, not entity.IMG_LIST.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_VIP_WWQ_DOWNLOAD").setPackage(context.getPackageName()).putExtra("list", (Serializable) adapter.getList()));
                dismiss();
            }
        });
    }
}
