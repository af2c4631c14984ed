package app.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiConstants;
import app.util.SoapClient;
import com.elvelin.framework.message.entity.ConversationNewEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息会话列表适配器
 */
public class ConversationAdapter2 extends RecyclerView.Adapter<ConversationAdapter2.ConversationViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public UserEntity user;
    public List<ConversationNewEntity> items;

    public ConversationAdapter2(Context context, UserEntity user) {
        this.context = context;
        this.user = user;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public List<ConversationNewEntity> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        ConversationNewEntity entity = items.get(position);

        // 消息图标和标题
        switch (entity.type) {
            case "0":   // 客服消息
                holder.icon.setImageResource(R.drawable.message_icon_service);
                holder.title.setText(context.getString(R.string.custom_OpenIM));
                break;
            case "3":   // 系统消息
                holder.icon.setImageResource(R.drawable.message_icon_system);
                holder.title.setText(context.getString(R.string.message_system));
                break;
            case "4":   // 订单消息
                holder.icon.setImageResource(R.drawable.message_icon_order);
                holder.title.setText(context.getString(R.string.message_order));
                break;
            case "5":   // 账户消息
                holder.icon.setImageResource(R.drawable.message_icon_account);
                holder.title.setText(context.getString(R.string.message_account));
                break;
            default:
                holder.title.setText(entity.title);
                break;
        }

        holder.label.setVisibility(entity.mcount == 0 ? View.GONE : View.VISIBLE);
        holder.label.setText(entity.mcount > 99 ? "99+" : String.valueOf(entity.mcount));
        holder.time.setText(entity.Rdate);
        holder.desc.setText(entity.title);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entity.type.equals("0")) {     //除客服消息外，其他的消息点击直接进入详情
                    // 设置消息已读
                    new MarkReadTask().execute(TextUtils.isEmpty(entity.gid) ? "" : entity.gid);
                    // 跳转详情页
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",entity.link_url));
                    // 更新消息列表
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_MESSAGE_NEW_REFRESH"));
               }
            }
        });
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(inflater.inflate(R.layout.list_item_conversation, null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 会话列表Item布局的ViewHolder
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;
        public ImageView icon;
        public TextView label;
        public TextView title;
        public TextView time;
        public TextView desc;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout = itemView.findViewById(R.id.layout);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            desc = itemView.findViewById(R.id.desc);
        }

    }

    /**
     * 设置消息已读  异步
     */
    public class MarkReadTask extends AsyncTask<String, Integer, String> {

        public MarkReadTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                JSONObject json = new JSONObject();
                json.put("FAction", "ReadMsg");
                json.put("uid", user.getSeller_id());
                json.put("gid", params[0]);

                String json1=json.toString();

                result = SoapClient.getInstance().request2(json1, "IchatMain", ApiConstants.MESSAGE_SERVICE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                handleResult(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResult(String result) throws Exception {
        }
    }

}
