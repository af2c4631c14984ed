/*
 * Base chat bubble: loads the avatar with a round default drawable, shows the message text with
 * web-address-like tokens turned into clickable spans that open WebViewActivity, and offers a copy
 * dialog on long press. A long press tags the content view, and MyURLSpan swallows the next link
 * click while that tag is set, so lifting the finger after a long press does not also open a link.
 * Subclasses call initItemViewData only after onFinishInflate has found the avatar and content
 * views.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatItemView extends LinearLayout {
    public Context context;
    public ImageView avatar;
    public TextView content;
    private String regex_html = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public RoundedBitmapDrawable defaultDrawable;

    private void init() {
        // A corner radius of half the shorter side makes a square bitmap round; a 96 by 96 bitmap
        // gets radius 48.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        {
            defaultDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            defaultDrawable.setCornerRadius(min / 2f);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        avatar = (ImageView) findViewById(R.id.list_item_msg_avatar);
        content = (TextView) findViewById(R.id.list_item_msg_content);
    }

    public void initItemViewData(MessageEntity entity) {
        {
            // The round default drawable is passed for all three drawable arguments of the loader.
            ImageLoader2.loadImageWithDrawables(context
                    , entity.imgurl
                    , avatar
                    , defaultDrawable
                    , defaultDrawable
                    , defaultDrawable, 48);
        }

        // Every match gets its own span over exactly its start and end offsets in the text.
        SpannableStringBuilder style = new SpannableStringBuilder(entity.content);
        try {
            Pattern pattern = Pattern.compile(regex_html);
            Matcher matcher = pattern.matcher(entity.content);
            while (matcher.find()) {
                String url = matcher.group();
                style.setSpan(new MyURLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        content.setText(style);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Marks that a long press happened; MyURLSpan clears this tag on the next click
                // instead of opening the link.
                content.setTag("onLongClick");
                showDialog(true, false);
                return false;
            }
        });

    }

    /**
     * 自定义span类，监听点击动作
     */
    public class MyURLSpan extends URLSpan {
        private String url;

        public MyURLSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Any non-null tag swallows exactly one click and is cleared, so later clicks open
            // links again.
            if (widget.getTag() != null) {
                widget.setTag(null);
                return;
            }

            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
        }
    }

    /**
     * Builds a new dialog on each call; the two flags choose which buttons show, and a long press
     * asks for copy only.
     */
    public void showDialog(boolean copy, boolean delete) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_operation, null);
        view.findViewById(R.id.dialog_chat_operation_copy).setVisibility(copy ? VISIBLE : GONE);
        view.findViewById(R.id.dialog_chat_operation_delete).setVisibility(delete ? VISIBLE : GONE);
        view.findViewById(R.id.dialog_chat_operation_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // toString copies the plain text without spans, and the success message is posted
                // to the application handler with what 0 and the string resource id as obj.
                AppUtil.copyToClipboard(content.getText().toString());
                MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.copy_success).sendToTarget();
            }
        });
        view.findViewById(R.id.dialog_chat_operation_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete only closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
