/*
 * Feeds a RecyclerView with goods from a list the caller fills through getGoodsList, with an
 * optional header view first and an optional footer view last. getItemCount and getItemViewType
 * reserve a slot for each of those views that is set. onCreateViewHolder wraps them in a plain
 * holder, and onBindViewHolder shifts the position past the header to find the good. Tapping a
 * row's share text calls requestWwqInfo, which posts a request and, on a "0000" reply, opens a
 * popup at the bottom of the screen.
 */
package com.elvelin.framework.zensanex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.vip.response.WwqResponse;
import com.elvelin.framework.zensanex.activity.WeaponPopupWindow;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享赚 goods list: an optional header, one row per good and an optional footer. A row's share
 * button loads the good's share pack (get_wwq_info) and shows it in a WeaponPopupWindow.
 */
public class ZensaNexMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private List<GoodsEntity> goodsList;
    private LayoutInflater inflater;
    private View headerView;
    private View footerView;
    /**
     * Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2). The header, the footer and every row
     * share it, so each spans the list's width.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    public ZensaNexMainAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.goodsList = new ArrayList<GoodsEntity>();
        itemLayoutParams = new LinearLayout.LayoutParams(-1, -2);
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        this.headerView.setLayoutParams(itemLayoutParams);
    }

    public void addFooterView(View footerView) {
        this.footerView = footerView;
        this.footerView.setLayoutParams(itemLayoutParams);
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Returns the adapter's own list, not a copy, so goods added to it become rows once the
     * RecyclerView is notified.
     */
    public List<GoodsEntity> getGoodsList() {
        return goodsList;
    }

    /**
     * Loads the share pack wwqid of a good and shows it; the link target copies the good's share
     * link, every other target closes the panel.
     */
    public void requestWwqInfo(String wwqid, String goods_id, final String goods_name, String img_url) {
        // Any exception while building the JSON or starting the request is printed, and nothing is
        // shown to the user.
        try {
            UserEntity userEntity = UserEntityStore.loadUserEntity();
            JSONObject param = new JSONObject();
            param.put("sellerAction", "get_wwq_info");
            param.put("seller_id", userEntity.getSeller_id());
            param.put("wwq_id", wwqid);
            param.put("goods_id", goods_id);
            AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.wwqInfoUrl, ApiConstants.wwqInfoKey,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String body, Throwable error) {
                            // A body that does not parse gives null, which falls through to the
                            // generic request-error toast below.
                            final WwqResponse response = JsonUtils.fromJson(body, WwqResponse.class);
                            // Only Code "0000" with Data present shows the popup. Otherwise the
                            // server's Message is toasted when there is one.
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000") && response.Data != null) {
                                // The listener is created before the popup exists. A one-element
                                // array lets it reach the popup once it is assigned, so it can
                                // dismiss it.
                                final WeaponPopupWindow[] popup = new WeaponPopupWindow[1];
                                popup[0] = new WeaponPopupWindow(context, response.Data, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.lianjie) {
                                            ClipboardUtil.copyText(context, response.Data.SHARE_GOODS_URL);
                                        }
                                        popup[0].dismiss();
                                    }
                                });
                                // Falls back to the window's decor view when this activity's
                                // layout has no zensanex_parent view.
                                View anchor = context.findViewById(R.id.zensanex_parent);
                                popup[0].showAtLocation(anchor != null ? anchor : context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                                Toast.makeText(context, response.Message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.requesterror, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 come from getItemViewType. The header and footer views are wrapped as they
        // are, not inflated.
        if (viewType == 1) {
            return new SimpleHolder(headerView);
        } else if (viewType == 2) {
            return new SimpleHolder(footerView);
        }
        View view = inflater.inflate(R.layout.activity_zensanex_main_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders carry their own fixed views and need no binding.
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        // With a header the first good sits at adapter position 1, so position 1 maps to goodsList
        // index 0.
        if (headerView != null) position--;
        final GoodsEntity entity = goodsList.get(position);
        ItemViewHolder item = (ItemViewHolder) holder;
        ImageLoader2.loadImageWithOptions(context, entity.img_url, item.img,
                R.drawable.shareeran_banner_top, R.drawable.shareeran_banner_top, R.drawable.shareeran_banner_top, 0);
        item.name.setText(entity.good_name);
        item.price.setText("￥" + ClipboardUtil.formatPrice(entity.sell_price));
        item.profit.setText("预计收益￥" + ClipboardUtil.formatPrice(entity.average_profit));
        item.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's entity, so a reused holder gets a fresh
                // listener on each bind.
                requestWwqInfo(entity.weapons_id, String.valueOf(entity.good_id), entity.good_name, entity.img_url);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, a footer and three goods: the count is 5. Position 0 gives 1,
        // position 4 gives 2, and positions 1 to 3 give 0.
        if (headerView != null && position == 0) {
            return 1;
        }
        if (footerView != null && position + 1 == getItemCount()) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // The header and the footer each add one slot only when set. With neither, the count
        // equals the number of goods.
        return goodsList.size() + (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
    }

    public static class SimpleHolder extends RecyclerView.ViewHolder {
        public SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Not static, because its constructor applies the adapter's shared itemLayoutParams to each
     * inflated row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView price;
        public TextView profit;
        public TextView share;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(itemLayoutParams);
            img = (ImageView) itemView.findViewById(R.id.zensanex_item_img);
            name = (TextView) itemView.findViewById(R.id.zensanex_item_name);
            price = (TextView) itemView.findViewById(R.id.zensanex_item_price);
            profit = (TextView) itemView.findViewById(R.id.zensanex_item_profit);
            share = (TextView) itemView.findViewById(R.id.zensanex_item_share);
        }
    }
}
