/*
 * Outgoing chat bubble that sends its message when bound. initItemViewData looks at the entity's
 * status: a waiting message (0) is marked sending (1), saved to ChatDatabase, reported to the
 * listener and posted to the message endpoint; the response sets 2 on success or -1 on failure,
 * saves that with the returned id and notifies the listener again. A spinner and a resend icon
 * reflect the status, and tapping resend sets it back to 0 and binds again, which repeats the
 * send.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.http.HttpAPIRequest;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.push.http.response.MsgResponse;
import com.selberix.rms.R;

import app.db.ChatDatabase;
import app.api.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class ChatItemRightView extends ChatItemView implements View.OnClickListener {
    public ChatItemRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnSendListener onSendListener;
    private int position;
    private MessageEntity entity;
    /**
     * Both views are looked up in onFinishInflate; setStatus needs them to be present.
     */
    public ContentLoadingProgressBar progress;
    public ImageView resend;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        progress = (ContentLoadingProgressBar) findViewById(R.id.list_item_msg_progress);
        resend = (ImageView) findViewById(R.id.list_item_msg_resend);
        resend.setOnClickListener(this);
    }

    // status: 0 待发送, 1 发送中, 2 发送成功, -1 发送失败
    public void initItemViewData(final int position, final MessageEntity entity) {
        this.position = position;
        this.entity = entity;
        super.initItemViewData(entity);

        // Only status 0 starts a request; 1, 2 or -1 just update the indicators, so binding the
        // same entity again does not resend it.
        if (entity.status == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("content", entity.content);
            params.put("receiver", entity.receiver);
            params.put("sender", entity.sender);
            params.put("type", String.valueOf(entity.type));

            // Setting 1 on the shared entity before the request keeps another bind during the
            // request from sending a second time.
            entity.status = 1;

            if (onSendListener != null) {
                onSendListener.onSending(position, 1);
            }
            {
                // Saves the sending state before the request starts, keyed by receiver, sender and
                // timeMillis.
                ChatDatabase.getInstance().updateMessageStatus(entity.receiver, entity.sender, entity.timeMillis, "0", entity.status);
            }

            new HttpAPIRequest<MsgResponse>().requestAsync(ApiConstants.messageUrl
                    , params, MsgResponse.class, new HttpAPIRequest.onResponseListener<MsgResponse>() {
                @Override
                public void onResponse(MsgResponse response) {
                    // msg_id stays null when the response, its data or the id is null, because the
                    // catch absorbs the resulting exception.
                    String msg_id = null;
                    try {
                        msg_id = response.data.id.trim();
                    } catch (Exception e) {
                    }
                    // Success needs a non-null response and data, code 200 and a non-empty trimmed
                    // id; code 200 with an id of spaces trims to empty and gives -1.
                    int status = response != null && response.data != null && response.code == 200 && !TextUtils.isEmpty(msg_id)
                            ? 2 : -1;
                    // The view is only updated if it still shows the message that was sent.
                    if (ChatItemRightView.this.entity == entity) {
                        setStatus(status);
                    }

                    if (onSendListener != null) {
                        // The listener is called even when the view now shows another message;
                        // position and entity are the ones captured when sending started.
                        onSendListener.onSend(position, entity.receiver, entity.sender, entity.timeMillis, msg_id, status);
                    }
                    {
                        ChatDatabase.getInstance().updateMessageStatus(entity.receiver, entity.sender, entity.timeMillis, msg_id, status);
                    }
                }
            });
        }
        // Runs for every status; right after a send starts the entity is at 1, so the spinner
        // shows.
        setStatus(entity.status);
    }

    /**
     * 1 shows the spinner, -1 shows the resend icon, and any other value, including 0 and 2, hides
     * both.
     */
    private void setStatus(int status) {
        switch (status) {
            case 1:
                progress.setVisibility(View.VISIBLE);
                resend.setVisibility(View.INVISIBLE);
                break;
            case -1:
                progress.setVisibility(View.INVISIBLE);
                resend.setVisibility(View.VISIBLE);
                break;
            default:
                progress.setVisibility(View.INVISIBLE);
                resend.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Resetting to 0 makes the next bind send again under the same receiver, sender and
        // timeMillis key.
        entity.status = 0;
        initItemViewData(position, entity);
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public interface OnSendListener {
        void onSending(int position, int status);

        /**
         * chat_id receives entity.receiver.
         */
        void onSend(int position, String chat_id, String sender, /*发送时的时间毫秒*/long timeMillis, String msg_id, int status);
    }

}
