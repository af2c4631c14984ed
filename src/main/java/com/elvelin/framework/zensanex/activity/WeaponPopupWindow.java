/*
 * Builds a bottom share sheet for one WwqEntity, with a share code, a description, an image grid,
 * and copy and download actions. Every share-target button is wired to the single click listener
 * the caller passes in, so the caller decides what each target does. Tapping a grid cell opens
 * ImageDetailActivity on the full image list at that position. The download button becomes visible
 * when the grid adapter calls its finish callback, and it broadcasts the adapter's list.
 */
package com.elvelin.framework.zensanex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.vip.adapter.WwqAdapter;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.elvelin.framework.widget.FixedGridView;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;

import java.io.Serializable;

public class WeaponPopupWindow extends PopupWindow {
    private View mMenuView;
    private RelativeLayout popupWindow;
    @SuppressLint("InflateParams")
    public WeaponPopupWindow(final Context context, final WwqEntity entity, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载弹窗布局
        mMenuView = inflater.inflate(R.layout.zensanex_share_weapon, null);
        popupWindow=(RelativeLayout)mMenuView.findViewById(R.id.linear_weapon);
        LinearLayout weixin=(LinearLayout)mMenuView.findViewById(R.id.weixin);
        LinearLayout weiixn_friend=(LinearLayout)mMenuView.findViewById(R.id.weixinfriend);
        LinearLayout qq=(LinearLayout)mMenuView.findViewById(R.id.qq);
        LinearLayout qqzone=(LinearLayout)mMenuView.findViewById(R.id.qzoneshare);
        TextView profit_sharetxt = (TextView) mMenuView.findViewById(R.id.profit_sharetxt);
        LinearLayout dunxin=(LinearLayout)mMenuView.findViewById(R.id.dunxin);
        LinearLayout lianjie=(LinearLayout)mMenuView.findViewById(R.id.lianjie);
        LinearLayout checkerweima=(LinearLayout)mMenuView.findViewById(R.id.checkerweima);
        // All seven target views share itemsOnClick, so the caller must tell them apart by view
        // id.
        weixin.setOnClickListener(itemsOnClick);
        weiixn_friend.setOnClickListener(itemsOnClick);
        qq.setOnClickListener(itemsOnClick);
        qqzone.setOnClickListener(itemsOnClick);
        dunxin.setOnClickListener(itemsOnClick);
        lianjie.setOnClickListener(itemsOnClick);
        checkerweima.setOnClickListener(itemsOnClick);
        String ecode = entity.SHARE_SECRETS;
        // Carriage returns become line breaks, so "a\r\nb" displays as "a", an empty line, then
        // "b".
        ecode=ecode.replace("\r","\n");
        profit_sharetxt.setText(ecode);//分享码
        ((TextView)mMenuView.findViewById(R.id.title)).setText(R.string.findshare);

        //关闭弹窗
        mMenuView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //返回上一页
        mMenuView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView desc = (TextView) mMenuView.findViewById(R.id.desc);
        int bindex=entity.TEXT_DESCRIPTION.indexOf("http");
        if(bindex>1){
            int index=entity.TEXT_DESCRIPTION.indexOf("http");
            String[] parts=entity.TEXT_DESCRIPTION.split("http", 2);
            String plainText=parts[0];
            String link="http"+parts[1];
            String text=plainText+link;
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
            // The blue span runs from the first "http" to the end of the string, so any text after
            // the link is tinted too.
            spannableString.setSpan(foregroundColorSpan, plainText.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setText(spannableString);
        }else{
            desc.setText(entity.TEXT_DESCRIPTION);
        }

        //图片
        GridView gridView = (FixedGridView) mMenuView.findViewById(R.id.gridview);
        // A fully transparent selector removes the default pressed highlight from grid cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // IMG_LIST is cast to Serializable to fit in the extra; a list type that is not
                // Serializable throws ClassCastException at this point.
                context.startActivity(new Intent(context, ImageDetailActivity.class)
                        .putExtra("list", (Serializable) entity.IMG_LIST).putExtra("position", position));
            }
        });
        final WwqAdapter wwqAdapter = new WwqAdapter(context, entity.IMG_LIST);
        // The download button appears only after the adapter invokes onFinish.
        wwqAdapter.setOnFinishListener(new WwqAdapter.OnFinishListener() {
            @Override
            public void onFinish() {
                mMenuView.findViewById(R.id.download).setVisibility(View.VISIBLE);
            }
        });
        gridView.setAdapter(wwqAdapter);
        //复制
         mMenuView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The cast requires the popup to be built with an Activity context; any other
                 // Context throws ClassCastException on tap.
                 ClipboardUtil.copyText((Activity) context, entity.TEXT_DESCRIPTION);
             }
         });
        //下载
       mMenuView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The list from the adapter goes out in a broadcast with this action string, so it
               // only has an effect if a receiver is registered for that action.
               context.sendBroadcast(new Intent("com.selberix.rms.ACTION_VIP_WWQ_DOWNLOAD").putExtra("list", (Serializable) wwqAdapter.getList()));
           }
       });
        //设置弹窗的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

}
