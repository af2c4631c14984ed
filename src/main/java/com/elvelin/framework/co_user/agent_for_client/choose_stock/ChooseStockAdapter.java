/*
 * Backs the stock list by keeping the full list from setData, a filtered view of it for display,
 * and the selected stock id. A null entry stands for the all-stocks row. It is drawn with a fixed
 * label, survives every filter, and selecting it sets stockId to null. Outside function mode a row
 * tap only updates stockId and redraws, so the mark icon moves. In function mode the icon is
 * hidden and taps go to the listener instead.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.response.GetClientStateRes.Stock;
import com.selberix.rms.R;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseStockAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    public List<Stock> stocks;
    /**
     * Holds the selected storage_id, or null for the all-stocks row or no pick. The activity reads
     * it on confirm.
     */
    public String stockId;
    public boolean functionMode;
    /**
     * Holds the unfiltered list from setData. filterBy always starts from it, so filters never
     * stack.
     */
    public List<Stock> allStocks;
    public OnItemClickListener functionListener;

    public ChooseStockAdapter(Context context, int mode, OnItemClickListener functionListener) {
        this.layoutInflater = LayoutInflater.from(context);
        this.functionMode = mode == ChooseStockActivity.MODE_FUNCTION;
        this.functionListener = functionListener;
    }

    private boolean match(Stock stock, String patternStr) {
        // Case-sensitive substring test on storage_name.
        return stock.storage_name.contains(patternStr);
    }

    public void filterBy(String text) {

        // Blank text or an empty source restores the full list instead of copying it. Example:
        // with allStocks [null, A "East", B "West"], the text "Ea" gives [null, A].
        if (allStocks == null || allStocks.size() <= 0 || !StringUtils.isNotEmpty(text)) {
            this.stocks = allStocks;
        } else {

            this.stocks = new ArrayList<>();

            for (Stock item : allStocks) {
                if (item == null || match(item, text)) { // 全部仓库 item == null
                    this.stocks.add(item);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stocks == null ? 0 : stocks.size();
    }

    @Override
    public Stock getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VH vh;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.item_choose_client_for_agent, parent, false);
            // Rows are recycled through the view's tag, so each view keeps one VH. The icon's
            // visibility is set only at creation, since functionMode is fixed for each adapter.
            vh = new VH(convertView, R.drawable.rect_white_r13, functionMode);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }

        final Stock item = getItem(position);
        vh.bind(item);

        if (!functionMode) {
            // The null row is marked when stockId is null. Any other row is marked when its
            // storage_id equals stockId.
            vh.ico.setImageResource((item == null ? stockId == null : StringUtils.equalsNullSafe(item.storage_id, stockId)) ? R.drawable.closehuabeid :
                    R.drawable.closehuabeic);
        }

        // Set on every bind so that a recycled view calls back with its current item, not the one
        // it first showed.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (functionMode) {
                    if (functionListener != null) functionListener.onItemClick(item);
                } else {
                    setStockId(item == null ? null : item.storage_id);
                }
            }
        });

        return convertView;
    }

    public void setData(List<Stock> stocks, String stockId) {
        this.allStocks = this.stocks = stocks;
        this.stockId = stockId;
        notifyDataSetChanged();
    }

    /**
     * Notifying redraws every visible row, so the old mark clears and the new one appears.
     */
    public void setStockId(String newValue) {
        stockId = newValue;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Stock item);
    }

    public static class VH {

        @BindView(R.id.layout)
        public View layout;
        @BindView(R.id.ico)
        public ImageView ico;
        @BindView(R.id.textView1)
        public TextView textView1;

        public View itemView;

        public VH(View itemView, @DrawableRes int bgId) {
            this(itemView, bgId, false);
        }

        public VH(View itemView, @DrawableRes int bgId, boolean functionMode) {

            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            this.layout.setBackgroundResource(bgId);
            // Function mode hides the selection icon, which getView then never updates.
            this.ico.setVisibility(functionMode ? View.GONE : View.VISIBLE);
        }

        public void bind(Stock item) {
            if (item != null) {
                this.textView1.setText(item.storage_name);
            } else {
                this.textView1.setText("全部仓库");
            }
        }

    }
}
