/*
 * Turns serial-number lookup records into an expandable list: each record becomes one group, and
 * each of its 21 fields becomes a labelled child row. setData flattens each non-null record into
 * name/value pairs and notifies the list. getChildView then fills a row and rounds the top corners
 * of the first row and the bottom corners of the last, so each group reads as one card. Group
 * headers are inflated from a fixed layout and show no record data.
 */
package com.elvelin.framework.co_user.agent_for_client.other.info_by_serial_no;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selberix.rms.R;

import app.util.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoByQueryingSerialNoAdapter extends BaseExpandableListAdapter {
	public Context context;
	/**
	 * One inner list per non-null record, each holding that record's label/value rows. Stays null
	 * until setData receives a non-null list, and getGroupCount reports a null value as zero
	 * groups.
	 */
	public List<List<AdapterItem>> items;
	/**
	 * Converted once from 10 dp at construction, so every child row uses the same radius in
	 * pixels.
	 */
	public int cornerPx;

	public InfoByQueryingSerialNoAdapter(Context context) {
		this.context = context;
		cornerPx = ImageUtils.dpToPx(context, 10.0F);
	}

	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group built by setData holds exactly 21 rows, so this returns 21 for any valid
		// group position.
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
		// Example: group 2, child 5 gives 205. With 21 children per group, the ids stay distinct
		// across groups because 21 is below 100.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled view; a recycled header is returned
			// unchanged.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_info_serial_no, parent, false);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		return convertView;
	}

	public void setData(List<InfoByQuerySerialNORes.Item> list) {
		// A null list clears the data, and the notify below then empties the view.
		if (list == null) {
			items = null;
		} else {
			items = new ArrayList<>(list.size());
			for (InfoByQuerySerialNORes.Item item : list) {
				// Null records are skipped, so group positions count only real records: [a, null,
				// b] yields two groups.
				if (item == null) {
					continue;
				}
				// The capacity matches the 21 rows added below, and the order of the adds is the
				// order the rows appear on screen.
				List<AdapterItem> l = new ArrayList<>(21);
				l.add(new AdapterItem("机构", item.organName));
				l.add(new AdapterItem("仓库", item.storageName));
				l.add(new AdapterItem("货物来源", item.providerName));
				l.add(new AdapterItem("货品类别", item.goodsTypeName));
				l.add(new AdapterItem("出货客户", item.clientName));
				l.add(new AdapterItem("品牌", item.brandName));
				l.add(new AdapterItem("机型", item.sortName));
				l.add(new AdapterItem("颜色", item.colorName));
				l.add(new AdapterItem("货品编号", item.goodsCode));
				l.add(new AdapterItem("货品名称", item.goodsName));
				l.add(new AdapterItem("出入库", item.outinType));
				l.add(new AdapterItem("出入库类型", item.typeName));
				l.add(new AdapterItem("存货类型", item.stockTypeName));
				l.add(new AdapterItem("货品状态", item.goodsState));
				l.add(new AdapterItem("串号", item.serinalCode));
				l.add(new AdapterItem("串号组1", item.imei1));
				l.add(new AdapterItem("串号组2", item.imei2));
				l.add(new AdapterItem("串号组3", item.imei3));
				l.add(new AdapterItem("单号", item.orderID));
				l.add(new AdapterItem("操作时间", item.updateTime));
				l.add(new AdapterItem("日期", item.date));
				items.add(l);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item2_info_serial_no, parent, false);
			vh = new ChildViewHolder(convertView);
			// The holder is stored as the tag so a recycled row skips the view lookups and keeps
			// the background drawable that the holder installed.
			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		AdapterItem item = getChild(groupPosition, childPosition);
		vh.nameView.setText(item.name);
		vh.valueView.setText(item.value);

		// 首项圆角在上，末项圆角在下
		GradientDrawable drawable = (GradientDrawable) vh.root.getBackground();
		boolean first = childPosition == 0;
		// In a 21-row group, row 0 gets rounded top corners, row 20 gets rounded bottom corners,
		// and rows 1 to 19 stay square. A one-row group is both first and last, so all four
		// corners are rounded.
		boolean last = childPosition == getChildrenCount(groupPosition) - 1;
		int top = first ? cornerPx : 0;
		int bottom = last ? cornerPx : 0;
		// The eight values are x/y radius pairs for top-left, top-right, bottom-right and
		// bottom-left, so the first four set the top corners and the last four the bottom.
		drawable.setCornerRadii(new float[]{
				top, top, top, top, bottom, bottom, bottom, bottom
		});
		return convertView;
	}

	/**
	 * Replaces the row's background with a fresh white GradientDrawable, so changing one row's
	 * corner radii leaves other rows unaffected.
	 */
	public static class ChildViewHolder {
		public View root;
		public TextView nameView, valueView;

		public ChildViewHolder(View root) {
			this.root = root;
			nameView = (TextView) root.findViewById(R.id.name);
			valueView = (TextView) root.findViewById(R.id.value);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(0xFFFFFFFF);
			root.setBackground(drawable);
		}
	}

	public static class AdapterItem implements Serializable {
		public String name, value;

		public AdapterItem(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
