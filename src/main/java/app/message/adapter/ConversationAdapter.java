package app.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {

    public Context context;
    public UserEntity user;
    public LayoutInflater inflater;
    public List<ConversationEntity> conversations;

    public RoundedBitmapDrawable avatar;
    public float avatarRadius;

    public ConversationAdapter(Context context, UserEntity user) {
        this.context = context;
        this.user = user;
        inflater = LayoutInflater.from(context);
        conversations = new ArrayList<>();

        Bitmap defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
        avatar = RoundedBitmapDrawableFactory.create(context.getResources(), defaultAvatar);
        avatarRadius = 40f / AppUtil.getScreenDensity();
        avatar.setCornerRadius(avatarRadius);
    }

    public List<ConversationEntity> getConversations() {
        return conversations;
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder conversationViewHolder, final int position) {
        final ConversationEntity conversation = conversations.get(position);
        switch (conversation.type) {
            case 0:
                conversationViewHolder.icon.setImageResource(R.drawable.message_icon_service);
                conversationViewHolder.time.setText(DateUtils.formatRelativeTime(conversation.timeMillis));
                break;
            case 1:
                conversationViewHolder.icon.setImageResource(R.drawable.message_icon_school);
                conversationViewHolder.time.setText(TextUtils.isEmpty(conversation.timestamp) ? null : DateUtils.formatRelativeTimeString(conversation.timestamp));
                break;
            case 2:
                conversationViewHolder.icon.setImageResource(R.drawable.message_icon_system);
                conversationViewHolder.time.setText(TextUtils.isEmpty(conversation.timestamp) ? null : DateUtils.formatRelativeTimeString(conversation.timestamp));
                break;
            case 3:
                conversationViewHolder.icon.setImageResource(R.drawable.message_icon_newproduct);
                conversationViewHolder.time.setText(TextUtils.isEmpty(conversation.timestamp) ? null : DateUtils.formatRelativeTimeString(conversation.timestamp));
                break;
            case 4:
                conversationViewHolder.icon.setImageResource(R.drawable.message_icon_order);
                conversationViewHolder.time.setText(TextUtils.isEmpty(conversation.timestamp) ? null : DateUtils.formatRelativeTimeString(conversation.timestamp));
                break;
            case 5:
                conversationViewHolder.icon.setImageResource(R.drawable.message_icon_account);
                conversationViewHolder.time.setText(TextUtils.isEmpty(conversation.timestamp) ? null : DateUtils.formatRelativeTimeString(conversation.timestamp));
                break;
            default:
                conversationViewHolder.icon.setImageResource(R.drawable.myself_mess);
                conversationViewHolder.time.setText(null);
        }

        conversationViewHolder.unreadBadge.setVisibility(conversation.unread == 0 ? View.GONE : View.VISIBLE);
        conversationViewHolder.unreadBadge.setText(conversation.unread > 99 ? "99+" : String.valueOf(conversation.unread));
        conversationViewHolder.title.setText(conversation.title);

        int chatId = 0;
        try {
            chatId = Integer.parseInt(conversation.chatId);
        } catch (Exception e) {
        }
        if (chatId > 0 && chatId < 100000) {
            conversationViewHolder.desc.setText(context.getString(R.string.platform_customer_desc));
        } else {
            conversationViewHolder.desc.setText(conversation.desc);
        }

        conversationViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversations.get(position).unread = 0;
                notifyDataSetChanged();
                if (conversation.type != 0) {
                    Intent it = new Intent(context, MessageListActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("UserEntity", user);
                    it.putExtra("title", conversation.title);
                    it.putExtra("type", conversation.type);
                    context.startActivity(it);
                }
            }
        });
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.list_item_conversation, null);
        return new ConversationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView icon;
        public TextView title;
        public TextView desc;
        public TextView time;
        public TextView unreadBadge;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            root = itemView.findViewById(R.id.layout);
            icon = itemView.findViewById(R.id.icon);
            unreadBadge = itemView.findViewById(R.id.label);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            desc = itemView.findViewById(R.id.desc);
        }
    }
}
