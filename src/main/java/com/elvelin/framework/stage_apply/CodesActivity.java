/*
 * Shows a stack of QR-code cards supplied by CodesViewModel and moves a tapped card to the end of
 * the stack. initView inflates each non-null list from getCodes into the shared views list;
 * translate reorders that list, rebuilds content in that order and animates each card's top margin
 * to a stepped offset. Error states from getResult appear as toasts.
 */
package com.elvelin.framework.stage_apply;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.codes.CodesViewModel;
import app.util.ToastUtils;
import app.util.ImageUtils;
import app.ui.result.UiState;

import java.util.ArrayList;
import java.util.List;

public class CodesActivity extends AppCompatActivity {
    public static final String BASE_URL = "http://www.shop.example/download.html";
    /**
     * Both offsets are already in pixels after initData, and translate uses them as they are.
     */
    public int pxOfBasedp;//初始偏移量
    public int pxOfPaddingDp;//距离下一个View Top的距离

    public CodesViewModel viewModel;

    @BindView(R.id.content)
    public ViewGroup content;

    public List<View> views;

    @OnClick
    public void close() {
        finish();
    }

    @OnClick
    public void help() {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://wx.shop.example/h5/orangePayIntro/"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_apply);
        ButterKnife.bind(this);
        // Fills the offsets that translate uses; without this they stay 0 and every card animates
        // to the same top margin.
        initData();
        viewModel = ViewModelProviders.of(this).get(CodesViewModel.class);
        viewModel.getCodes().observe(this, new Observer<List<CodeCard>>() {
            @Override
            public void onChanged(@Nullable List<CodeCard> codeCards) {
                // A null list is ignored; an empty one still replaces views but schedules no
                // translate, so content keeps whatever cards it already showed.
                if (codeCards == null) {
                    return;
                }
                initView(codeCards);
            }
        });
        viewModel.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                // 2 is the error state: show its message
                if (uiState != null && uiState.type == 2) {
                    Object payload = uiState.payload;
                    // An Integer payload is read as a string resource id and a String as literal
                    // text; any other payload type shows nothing.
                    if (payload instanceof Integer) {
                        ToastUtils.showToastResource((Integer) payload);
                    } else if (payload instanceof String) {
                        ToastUtils.showMessage((String) payload);
                    }
                }
            }
        });
    }

    private void initData() {
        pxOfBasedp = ImageUtils.dpToPx(this, 10.0F);
        pxOfPaddingDp = ImageUtils.dpToPx(this, 30.0F);
    }

    /**
     * Cards are only inflated here, not added to content; translate adds them. Inflating with
     * content as parent gives each card layout params from content, which translate casts to
     * MarginLayoutParams.
     */
    private void initView(List<CodeCard> cards) {
        LayoutInflater layoutInflater = getLayoutInflater();
        views = new ArrayList<>(cards.size());
        for (CodeCard card : cards) {
            View itemView = layoutInflater.inflate(R.layout.card_stage_apply, content, false);
            View layout = itemView.findViewById(R.id.layout);
            ImageView img = itemView.findViewById(R.id.img);
            TextView name = itemView.findViewById(R.id.name);
            SimpleDraweeView code = itemView.findViewById(R.id.code);
            TextView info = itemView.findViewById(R.id.info);
            layout.setBackgroundResource(card.backgroundRes);
            img.setImageResource(card.iconRes);
            code.setImageURI(card.qrCodeUrl);
            name.setText(card.title);
            info.setText(card.info);
            views.add(itemView);
        }
        for (View itemView : views) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    translate(view);
                }
            });
        }

        // Translating the last card keeps the order but adds every card to content and animates it
        // from its inflated margin to its stacked offset.
        if (views.size() > 0) {
            final View lastView=views.get(views.size()-1);
            getWindow().getDecorView().postDelayed(new Runnable(){
                @Override
                public void run() {
                    translate(lastView);
                }
            }, 200);
        }
    }

    //动画
    public void translate(View itemView) {
        // Remove then add moves the card to the end of the list; a card that is already last stays
        // put.
        views.remove(itemView);
        views.add(itemView);
        // Children are re-added in list order, so under default drawing order the last card is
        // drawn over the others.
        content.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final View v = views.get(i);
            Object tag = v.getTag();
            // The tag holds this card's previous animator; cancelling it keeps two animators from
            // writing topMargin at once.
            if (tag instanceof ValueAnimator) {
                ((ValueAnimator) tag).cancel();
            }
            content.addView(v);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // Target margin is pxOfBasedp + pxOfPaddingDp * i: with 10 and 30 pixels, indices 0,
            // 1, 2 land at 10, 40, 70. Starting from the current margin lets an interrupted move
            // continue smoothly.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(params.topMargin, pxOfBasedp + (pxOfPaddingDp * i)).setDuration(200);
            valueAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.topMargin = (int) animation.getAnimatedValue();
                    v.setLayoutParams(params);
                }
            });
            valueAnimator.start();
            v.setTag(valueAnimator);
        }
    }

    /**
     * Holds one card's background and icon drawables, title, QR image URL and info text, which
     * initView reads.
     */
    public static class CodeCard {
        @DrawableRes
        public int backgroundRes;//背景图
        @DrawableRes
        public int iconRes;//卡头图标
        public String title;//卡片头标题：橙分期注册
        public String qrCodeUrl;//二维码图片地址
        public String info;//卡片信息：微信扫一扫 注册
        public CodeCard(@DrawableRes int backgroundRes, @DrawableRes int iconRes, String title, String qrCodeUrl, String info) {
            this.backgroundRes = backgroundRes;
            this.iconRes = iconRes;
            this.title = title;
            this.qrCodeUrl = qrCodeUrl;
            this.info = info;
        }
    }
}
