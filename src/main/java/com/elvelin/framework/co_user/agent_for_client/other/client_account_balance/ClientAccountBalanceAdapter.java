/*
 * Turns balance items into groups of name/value rows for an ExpandableListView. setData maps each
 * non-null item to one group of nine rows in a fixed order and formats money fields to two
 * decimals behind a currency sign, then refreshes the list. Group views are static headers. Child
 * views reuse a holder and round the first row's top corners and the last row's bottom corners so
 * each group reads as one card. While items is null the adapter reports zero groups.
 */
package com.elvelin.framework.co_user.agent_for_client.other.client_account_balance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selberix.rms.R;

import app.util.ImageUtils;
import app.util.NumberFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClientAccountBalanceAdapter extends BaseExpandableListAdapter {
    /**
     * Outer index is the group, inner index the row; null until setData receives a non-null list.
     */
    public List<List<AdapterItem>> items;

    public Context context;
    /**
     * Ten dp converted to pixels once and shared by every child background.
     */
    public int cornerPx;

    public ClientAccountBalanceAdapter(Context context) {
        this.context = context;

        cornerPx = ImageUtils.dpToPx(context, 10);
    }

    /**
     * One display row: a fixed label and its already formatted value.
     */
    public static class AdapterItem implements Serializable {
        public String name;
        public String value;

        public AdapterItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Caches the two text views; getChildView stores it as the row view's tag and reads it back on
     * reuse.
     */
    public static class ItemViewHolder {
        public View rootView;
        public TextView nameView;
        public TextView valueView;

        public ItemViewHolder(View rootView) {
            this.rootView = rootView;
            nameView = rootView.findViewById(R.id.name);
            valueView = rootView.findViewById(R.id.value);

            // Each row gets its own drawable, so changing one row's corner radii leaves other rows
            // alone; getChildView casts the background back to GradientDrawable and depends on
            // this.
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);

            rootView.setBackground(background);
        }
    }

    @Override
    public int getGroupCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs items to be non-null; the list only asks while getGroupCount is above zero.
        return getGroup(groupPosition).size();
    }

    @Override
    public List<AdapterItem> getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public AdapterItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // For example, group 2, child 3 gives 203. Ids stay distinct while a group has fewer than
        // 100 rows, and each has nine here.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list these position-based ids do not survive data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated once per recycled view; nothing in the header depends on the position, so a
            // reused view is returned as is.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_info_serial_no, parent, false);
            // Consume clicks on the header so groups stay expanded
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item2_info_serial_no, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        AdapterItem item = getChild(groupPosition, childPosition);

        holder.nameView.setText(item.name);
        holder.valueView.setText(item.value);

        boolean roundTop = false;
        if (childPosition == 0) {
            roundTop = true;
        }

        // With nine rows, child 0 rounds its top and child 8 its bottom; a one-row group would
        // round both.
        boolean roundBottom = (childPosition == getChildrenCount(groupPosition) - 1);

        // Radii are set on every bind, because a reused row keeps its old radii, so a former first
        // row moved to the middle would otherwise stay rounded.
        GradientDrawable bg = (GradientDrawable) holder.rootView.getBackground();

        int topRadius = roundTop ? cornerPx : 0;
        int bottomRadius = roundBottom ? cornerPx : 0;
        // The radii run top-left, top-right, bottom-right, bottom-left, two values each. Top
        // corners use topRadius and bottom corners use bottomRadius.
        bg.setCornerRadii(new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius});

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected or clicked.
        return false;
    }

    /**
     * Replaces all groups at once: null clears the list, and null entries are skipped, so a
     * group's index can be lower than its source index.
     */
    public void setData(List<ClientAccountBalanceInfoRes.Item> data) {
        if (data == null) {
            items = null;
        } else {
            items = new ArrayList<>(data.size());
            for (ClientAccountBalanceInfoRes.Item sourceItem : data) {
                if (sourceItem == null) {
                    continue;
                }

                // Capacity nine matches the nine rows added below, in the order they appear on
                // screen.
                List<AdapterItem> adapterItems = new ArrayList<>(9);

                adapterItems.add(new AdapterItem("机构名称", sourceItem.organName));
                adapterItems.add(new AdapterItem("客户名称", sourceItem.clientName));
                adapterItems.add(new AdapterItem("期初余额", "￥" + NumberFormatter.formatTwoDecimals(sourceItem.qcBalance)));
                adapterItems.add(new AdapterItem("销售", "￥" + NumberFormatter.formatTwoDecimals(sourceItem.salesMoney)));
                adapterItems.add(new AdapterItem("退货", "￥" + NumberFormatter.formatTwoDecimals(sourceItem.returnMoney)));
                adapterItems.add(new AdapterItem("收款", "￥" + NumberFormatter.formatTwoDecimals(sourceItem.skMoney)));
                adapterItems.add(new AdapterItem("退款", "￥" + NumberFormatter.formatTwoDecimals(sourceItem.tkBalance)));
                adapterItems.add(new AdapterItem("折让", "￥" + NumberFormatter.formatTwoDecimals(sourceItem.zrBalance)));
                adapterItems.add(new AdapterItem("期末余额", "￥" + NumberFormatter.formatTwoDecimals(sourceItem.qmBalance)));

                items.add(adapterItems);
            }
        }
        // Called in both branches, so clearing with null also refreshes the list.
        notifyDataSetChanged();
    }
}
