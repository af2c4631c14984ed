package app.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.widget.ChatItemLeftView;
import com.elvelin.framework.widget.ChatItemRightView;
import com.selberix.rms.R;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public List<MessageEntity> messages;
    public String currentUser;

    public MessageAdapter(Context context, String currentUser) {
        inflater = LayoutInflater.from(context);
        messages = new ArrayList<>();
        this.currentUser = currentUser;
    }

    public List<MessageEntity> getMessages() {
        return messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageEntity message = messages.get(position);
        if (message.sender.equals(currentUser)) return 1;
        else return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        final MessageEntity message = messages.get(position);
        if (baseHolder instanceof SentViewHolder) {
            bindSent(position, message, (SentViewHolder) baseHolder);
        } else {
            bindReceived(position, message, (ReceivedViewHolder) baseHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.list_item_chat_right, null);
            return new SentViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_chat_left, null);
            return new ReceivedViewHolder(view);
        }
    }

    public final void bindReceived(int position, MessageEntity message, ReceivedViewHolder viewHolder) {
        viewHolder.bubble.initItemViewData(message);
        viewHolder.timeText.setText(DateUtils.formatChatTime(message.timeMillis));
        MessageEntity nextMessage = null;
        try {
            nextMessage = messages.get(position - 1);
        } catch (Exception e) {
        }
        if (nextMessage != null && message.timeMillis - nextMessage.timeMillis < 3 * 60 * 1000) {
            viewHolder.timeText.setVisibility(View.GONE);
        } else {
            viewHolder.timeText.setVisibility(View.VISIBLE);
        }
    }

    public final void bindSent(int position, MessageEntity message, SentViewHolder viewHolder) {
        viewHolder.bubble.setOnSendListener(new ChatItemRightView.OnSendListener() {
            @Override
            public void onSend(int position, String receiver, String sender, long timeMillis, String gid, int status) {
                try {
                    MessageEntity me = messages.get(position);
                    if (TextUtils.equals(me.receiver, receiver) && TextUtils.equals(me.sender, sender) && me.timeMillis == timeMillis) {
                        messages.get(position).gid = gid;
                        messages.get(position).status = status;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSending(int position, int status) {
                try {
                    messages.get(position).status = status;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.bubble.initItemViewData(position, message);
        viewHolder.timeText.setText(DateUtils.formatChatTime(message.timeMillis));

        MessageEntity nextMessage = null;
        try {
            nextMessage = messages.get(position + 1);
        } catch (Exception e) {
        }

        if (nextMessage != null && nextMessage.timeMillis - message.timeMillis >= 3 * 60 * 1000) {
            viewHolder.timeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeText.setVisibility(View.GONE);
        }
    }


    public class SentViewHolder extends RecyclerView.ViewHolder {
        public ChatItemRightView bubble;
        public TextView timeText;

        public SentViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            timeText = itemView.findViewById(R.id.list_item_msg_time);
            bubble = (ChatItemRightView) itemView.findViewById(R.id.list_item_chat_bottom);
        }
    }

    public class ReceivedViewHolder extends RecyclerView.ViewHolder {
        public ChatItemLeftView bubble;
        public TextView timeText;

        public ReceivedViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            timeText = itemView.findViewById(R.id.list_item_msg_time);
            bubble = (ChatItemLeftView) itemView.findViewById(R.id.list_item_chat_bottom);
        }
    }
}
