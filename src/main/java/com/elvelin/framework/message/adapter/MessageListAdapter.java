/*
 * Binds MessageEntity items to list_item_message rows and sends each tap to a screen chosen by the
 * message's type and flag. getView reuses row views through ViewHolder, gives the image a fixed
 * 2:1 box, and renders content as HTML in a WebView. Under type 5, flags 3 and 4 start
 * SellerOverviewTask instead of opening a screen. That task fetches a seller overview through
 * SoapClient in the background, then on the UI thread hides the progress dialog and opens a screen
 * chosen by the type string it was started with.
 */
package com.elvelin.framework.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.myred.activity.MyRedActivity;
import com.elvelin.framework.myself.activity.MyYingShouActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.evlazo.activity.MyGiftFragmentActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.webutil.WebViewSetup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {
    private List<MessageEntity> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel width of each row's image box, set once in the constructor.
     */
    private int width;
    private int height;
    /**
     * Snapshot of the stored user taken at construction; SellerOverviewTask sends its seller id,
     * while the tap routes reload the user on each tap.
     */
    private UserEntity userEntity;

    public MessageListAdapter(Context context, int width) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Subtracts 20 dp of margin on each side: with width 1080 and density 3.0, 1080 - (int)
        // 120.0 = 960 px.
        this.width = width - (int) (2 * 20 * AppUtil.getScreenDensity());
        // Keeps a 2:1 box, so the 960 px example gives a height of 480 px.
        height = this.width * 1 / 2;
        list = new ArrayList<MessageEntity>();
        userEntity = UserEntityStore.loadUserEntity();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    /**
     * Returns the live backing list; callers add or clear items here, and the list shows the
     * change only after notifyDataSetChanged.
     */
    public List<MessageEntity> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_message, null);
            holder.timeText = convertView
                    .findViewById(butterknife.R.id.time);
            holder.contentLayout = convertView
                    .findViewById(R.id.contentlayout);
            holder.titleText = convertView
                    .findViewById(butterknife.R.id.title);
            holder.dateText = convertView.findViewById(R.id.date);
            holder.imageView = convertView
                    .findViewById(R.id.imgcontent);
            holder.webView = convertView.findViewById(R.id.content);
            holder.actionText = convertView.findViewById(R.id.action);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageEntity message = list.get(position);

        // The listener is replaced on every bind so a recycled row acts on the message it now
        // shows, not the one it showed before.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user again at tap time for the routes that pass it along.
                UserEntity entity = UserEntityStore.loadUserEntity();
                // Any type or flag value not matched below leaves the tap with no effect.
                switch (message.type) {
                    case 1:
                        // Flag 0 opens the link in the in-app web view; an empty link makes the
                        // tap do nothing.
                        if (message.flag == 0 && !TextUtils.isEmpty(message.link)) {
                            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
                        }
                        break;
                    case 2:
                        if (message.flag == 0 && !TextUtils.isEmpty(message.link)) {
                            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
                        }
                        break;
                    case 3:
                        if (message.flag == 0 && !TextUtils.isEmpty(message.link)) {
                            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
                        } else if (message.flag == 1) {
                            // Parsing message.entity as GoodsEntity only decides whether the
                            // detail screen opens; a null result leaves the tap with no effect.
                            GoodsEntity entityGoods = JsonUtils.fromJson(message.entity, GoodsEntity.class);
                            if (entityGoods != null) {
                                context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("entity", message));
                            }
                        }
                        break;
                    case 4:
                        if (message.flag == 0) {
                            Intent intent = new Intent(context, OrderManagerDetailActivity.class);
                            Bundle b = new Bundle();
                            // This cast needs the adapter's context to be a MessageListActivity;
                            // the order screen gets that activity's user, plus the message state
                            // and the message id as the order number.
                            b.putSerializable("UserEntity", ((MessageListActivity) context).userEntity);
                            b.putString("order_state", message.state);
                            b.putString("order_no", message.id);
                            intent.putExtras(b);
                            context.startActivity(intent);
                        } else if (message.flag == 5)
                            context.startActivity(new Intent(context, MyGiftFragmentActivity.class).putExtra("UserEntity", entity));
                        break;
                    case 5:
                        if (message.flag == 1)
                            context.startActivity(new Intent(context, MyRedActivity.class).putExtra("UserEntity", entity).putExtra("index", 1));
                        else if (message.flag == 2)
                            context.startActivity(new Intent(context, MyCouPonActivity.class).putExtra("UserEntity", entity));
                        else if (message.flag == 3) {
                            ((SuperActivity) context).showProgressDialog(R.string.loading);
                            // Flag 3 starts the task with "2" and flag 4 with "1"; the dialog
                            // shown just above is hidden in handleResult when the task finishes.
                            new SellerOverviewTask().execute("2");
                        } else if (message.flag == 4) {
                            ((SuperActivity) context).showProgressDialog(R.string.loading);
                            new SellerOverviewTask().execute("1");
                        } else if (message.flag == 5)
                            context.startActivity(new Intent(context, MyGiftFragmentActivity.class).putExtra("UserEntity", entity));
                        else if(message.flag == 9)
                            context.startActivity(new Intent(context, PrivateMoneyActivity.class).putExtra("UserEntity", entity));
                        break;
                }
            }
        });

        holder.titleText.setText(message.title);
        // Sets the 2:1 size on every bind, even when the image is then hidden.
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // GONE lets a message without an image take no space; the transparent placeholders keep
        // the box empty while loading or on error.
        if (TextUtils.isEmpty(message.imgurl)) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageWithOptions(context, message.imgurl, holder.imageView, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
        }

        if (TextUtils.isEmpty(message.content)) {
            holder.webView.setVisibility(View.GONE);
        } else {
            holder.webView.setVisibility(View.VISIBLE);
            WebViewSetup.setup(holder.webView);
            // Content is rendered as HTML with no base URL, so relative links and images inside it
            // have nothing to resolve against.
            holder.webView.loadDataWithBaseURL(null, message.content, "text/html", "utf-8", null);
        }
        // The time label gets the raw timestamp, while the date label gets the same string
        // converted by DateUtils.
        holder.timeText.setText(message.timestamp);
        holder.dateText.setText(DateUtils.convertSlashDateToMonthDay(message.timestamp));
        holder.actionText.setText(message.action);
        return convertView;
    }

    /**
     * Holds one row's child views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        public TextView timeText;
        public TextView dateText;
        public LinearLayout contentLayout;
        public TextView titleText;
        public ImageView imageView;
        public WebView webView;
        public TextView actionText;
    }

    /**
     * Runs one seller overview request; type keeps the string passed to execute so onPostExecute,
     * on the UI thread, can pick the target screen.
     */
    public class SellerOverviewTask extends AsyncTask<Object, Object, String> {
        public String response = null;
        public String type = null;

        @Override
        public String doInBackground(Object... params) {
            // Kept in a field because onPostExecute receives only the response.
            type = (String) params[0];
            try {
                // When offline, no request is made and a network error message goes to the
                // application handler; response stays null, so handleResult then also shows the
                // data error toast.
                if (AppUtil.isNetworkConnected()) {
                    JSONObject param = new JSONObject();
                    param.put("sellerAction", "seller_get_overview");
                    param.put("seller_id", userEntity.getSeller_id());
                    String params2 = param.toString();
                    response = SoapClient.getInstance().request2(params2, ApiConstants.SERVICE_PATH, ApiConstants.SERVICE_URL);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, Integer.valueOf(R.string.networkerr))
                            .sendToTarget();
                }
            } catch (Exception e) {
                // Any failure while building or sending the request leaves response null.
                e.printStackTrace();
            }
            return response;
        }

        public final void handleResult(String response2, String type2) {
            ((SuperActivity) context).hideProgressDialog();
            // The dialog is hidden before any check so it closes on every outcome, including parse
            // errors.
            if (response2 != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response2);
                    // getString throws if Code, Message or Data is missing; that is caught below
                    // and only printed, with no toast.
                    String code = jsonObject.getString("Code");
                    String message2 = jsonObject.getString("Message");
                    // "0000" marks success; any other code shows the returned Message as a toast.
                    if (code.equals("0000")) {
                        if (type2.equals("1")) {
                            Intent intent = new Intent(context, MyYingShouActivity.class);
                            intent.putExtra("UserEntity", userEntity);
                            // The Data value is passed on as a raw string for the next screen to
                            // parse.
                            intent.putExtra("YingShou", jsonObject.getString("Data"));
                            context.startActivity(intent);
                        } else if (type2.equals("2")) {
                            context.startActivity(new Intent(context, MyIncomeWealthFragment.class));
                        }
                    } else
                        ((SuperActivity) context).showToast(message2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                ((SuperActivity) context).showToast(R.string.dataerr);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Wraps handleResult so other errors, such as a failed SuperActivity cast, are
                // printed instead of crashing the UI thread.
                handleResult(result, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
