/*
 * Lists a seller's won prizes. Each row shows the prize image, name, status, win date, source and
 * either a cash amount or an item count, plus follow-up and share buttons. The follow-up button
 * opens EvlaZoFollowUpActivity with the clicked gift and the user. The share button starts
 * GiftShareTask, which asks the service for share text on a background thread and then builds a
 * SharePanel on the UI thread. The context must be an Activity, because the share dialog casts it
 * and anchors the panel to a view found in that activity.
 */
package com.elvelin.framework.evlazo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.evlazo.activity.EvlaZoFollowUpActivity;
import com.elvelin.framework.evlazo.entry.MyGiftEntry;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.image2.SharePanel;
import app.util.AppUtil;
import app.util.SoapClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftFragmentAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<MyGiftEntry> list;
    public View view;
    public int index;
    public UserEntity userEntity;
    /**
     * Share type handed to every SharePanel built here; nothing in this class changes it from 1.
     */
    private int shareType = 1;

    public MyGiftFragmentAdapter(Context context, UserEntity userEntity) {
        super();
        this.context = context;
        this.userEntity = userEntity;

        this.list = new ArrayList<MyGiftEntry>();

    }

    public ArrayList<MyGiftEntry> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_evlazo_gift_new, null);
            holder.image = convertView.findViewById(R.id.gift_img);
            holder.typeImage = convertView.findViewById(R.id.gift_typeimg);
            holder.name = convertView.findViewById(R.id.gift_name);
            holder.statusText = convertView.findViewById(R.id.gift_statustxt);
            holder.date = convertView.findViewById(R.id.gift_date);
            holder.typeText = convertView.findViewById(R.id.gift_type);
            holder.num = convertView.findViewById(R.id.gift_num);
            holder.followUpButton = convertView.findViewById(R.id.gift_shouhuo);
            holder.source = convertView.findViewById(R.id.gift_sourse);
            holder.shareButton = convertView.findViewById(R.id.gift_share);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        MyGiftEntry entry = list.get(position);

        ImageLoader2.loadImageWithOptions(context, entry.img, holder.image, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);

        holder.name.setText(entry.name);

        holder.statusText.setText(entry.state_txt);
        // The win date goes through AppUtil.formatJsonDateTime and is shown after a fixed label.
        holder.date.setText("中奖日期：" + AppUtil.formatJsonDateTime(entry.datetime));
        holder.source.setText(entry.source);
        // Type 2 marks a cash prize: its value is shown unchanged after a currency sign, and the
        // follow-up button is made invisible while keeping its space in the layout. Any other type
        // is treated as goods with a count.
        if (entry.type.equals("2")) {
            holder.num.setText("￥" + entry.value);
            holder.followUpButton.setVisibility(View.INVISIBLE);

            ImageLoader2.loadImageWithOptions(context, entry.source_ico, holder.typeImage, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);


        } else {
            // Goods counts arrive as decimal text and are truncated toward zero, so a value of 3.9
            // shows x3. An empty or whitespace-only value shows x0.
            long longNum = 0;
            if (!TextUtils.isEmpty(entry.value) && !TextUtils.isEmpty(entry.value.trim())) {
                longNum = (long) Double.parseDouble(entry.value);
            }
            holder.num.setText("x" + longNum);
            ImageLoader2.loadImageWithOptions(context, entry.source_ico, holder.typeImage, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);

            // State 1 gets the green address-choice label. State 0 and every other state get the
            // blue logistics label. Each branch sets both text and background because the row may
            // be recycled from a different state.
            if (entry.state.equals("0")) {
                holder.followUpButton.setText("查看物流信息");
                holder.followUpButton.setBackgroundResource(R.drawable.box_round_conner_blue);
            } else if (entry.state.equals("1")) {
                holder.followUpButton.setText("选择收货地址");
                holder.followUpButton.setBackgroundResource(R.drawable.box_round_conner_green);
            } else {
                holder.followUpButton.setText("查看物流信息");
                holder.followUpButton.setBackgroundResource(R.drawable.box_round_conner_blue);
            }
            // Visibility is restored here because a recycled row may last have shown a cash prize
            // with this button hidden.
            holder.followUpButton.setVisibility(View.VISIBLE);
        }

        holder.typeText.setVisibility(View.GONE);
        // A fresh listener is set on every bind, replacing the one left from the row's previous
        // position. It reads list.get(position) only at click time, so the list must still hold
        // that index when the button is tapped.
        holder.followUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvlaZoFollowUpActivity.class);
                intent.putExtra("MyGiftEntry", list.get(position));
                intent.putExtra("UserEntity", userEntity);
                context.startActivity(intent);
            }
        });


        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and activity_id travel as an Object array that doInBackground unpacks
                // by index: index 0 must be an Integer, and index 1 is the activity id. A new task
                // is made per tap because an AsyncTask instance can be executed only once.
                new GiftShareTask().execute(new Object[]{position, list.get(position).activity_id});
            }
        });

        return convertView;
    }


    public class GiftViewHolder {
        public ImageView image;
        public ImageView typeImage;
        public TextView name;
        public TextView source;
        public TextView date;
        public TextView typeText;
        public TextView statusText;
        public TextView followUpButton;
        public TextView num;
        public TextView shareButton;
    }

    public class GiftShareTask extends AsyncTask<Object, Object, String> {
        public int position;

        @Override
        public String doInBackground(Object... params) {
            // Stored so that onPostExecute, which AsyncTask runs on the UI thread after this
            // method returns, can pass it on to showShareDialog.
            position = (Integer) params[0];
            String res = null;
            try {
                // Without a network no request is sent: the application handler is asked to show
                // the network error and null is returned, so showShareDialog then also shows the
                // data-error toast.
                if (!AppUtil.isNetworkConnected()) {
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, R.string.networkerr)
                            .sendToTarget();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("addressAction", "get_share_prize");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("type", "1");
                    jsonObject.put("activity_id", params[1]);
                    String json = jsonObject.toString();
                    res = SoapClient.getInstance().request2(json, ApiConstants.serviceUrl,
                            ApiConstants.methodName);
                }
            } catch (Exception e) {
                // Any failure while building or sending the request leaves res null, which
                // showShareDialog handles the same way as no response.
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String t) {
            try {
                showShareDialog(t, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 显示分享对话框
        public final void showShareDialog(String t, int position) {
            if (t != null) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // Data carries its payload as a JSON string, so it is read as text and parsed
                    // a second time.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("Data"));

                    String nickname = list.get(position).name;
                    String content = jsonObject1.getString("txt");
                    content = content.replace("@", nickname);
                    String url = jsonObject1.getString("url").replace("#", "&");
                    final SharePanel panel = new SharePanel((Activity) context,
                            jsonObject1.getString("logo"), MaisidiApplication.getInstance().api, url,
                            jsonObject1.getString("title"), content, shareType, "1", "1");
                    // The panel is anchored to the scoregift view, which must exist in the hosting
                    // activity's layout.
                    panel.show(((Activity) context).findViewById(R.id.scoregift));
                } catch (JSONException e) {
                    // Malformed JSON or a missing Data, txt, url, logo or title key lands here and
                    // shows the data-error toast.
                    e.printStackTrace();
                    Toast.makeText(context, R.string.dataerr, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.dataerr, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
