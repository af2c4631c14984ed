/*
 * List adapter that shows classify entries, each with a check box. Ticking a box sets the entry's
 * checked flag, records the choice in newMap under the entry's id, and redraws, so checked names
 * turn orange-red. map holds every added id at false, while newMap keeps an id's first value and
 * then the user's latest choice, so comparing the two shows what changed. Both maps are created in
 * addAll, so addAll must run before any box is ticked or a map is read.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvelin.framework.belvonia.response.ClassifyResponse;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyAdapter extends BaseAdapter {

	private List<ClassifyResponse.ClassifyEntity> list;
	private LayoutInflater inflater;
	private Context context;

	private Map<Integer, Boolean> map;
	/**
	 * Null until the first addAll, like map.
	 */
	private Map<Integer, Boolean> newMap;

	public ClassifyAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<ClassifyResponse.ClassifyEntity>();
	}

	/**
	 * Appends items and adds this batch's ids to both maps, keeping entries from earlier calls.
	 * Results with the same id share one map key.
	 */
	public void addAll(List<ClassifyResponse.ClassifyEntity> results) {
		list.addAll(results);
		if (map == null) {
			map = new HashMap<Integer, Boolean>();
		}
		if (newMap == null) {
			newMap = new HashMap<Integer, Boolean>();
		}
		for(int i = 0; i < results.size(); i ++) {
			// map is reset to false for every id in the batch, even one the user has already
			// ticked.
			map.put(results.get(i).id, false);
			// An existing newMap value is kept, so a choice made before a later addAll survives
			// it.
			if (!newMap.containsKey(results.get(i).id)) {
				newMap.put(results.get(i).id, false);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id; entity ids are not used here.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ClassifyHolder classifyHolder = null;
		if (view == null) {
			classifyHolder = new ClassifyHolder();
			view = inflater.inflate(R.layout.list_item_classify, null);
			classifyHolder.nameView = (TextView) view.findViewById(R.id.name);
			classifyHolder.checkBox = (CheckBox) view.findViewById(R.id.check);
			view.setTag(classifyHolder);
		} else {
			classifyHolder = (ClassifyHolder) view.getTag();
		}
		final ClassifyResponse.ClassifyEntity entity = list.get(position);
		classifyHolder.nameView.setText(entity.name);
		// Color follows the entity's checked flag, not the box, so it stays right on recycled
		// rows.
		classifyHolder.nameView
				.setTextColor(entity.checked ? context.getResources().getColor(
						R.color.orange_red) : context.getResources().getColor(
						R.color.black_custom2));
		// Set before setChecked below: when a recycled box's state differs from this entity's,
		// setChecked fires this listener, which writes the entity's own value back, puts it in
		// newMap, and calls notifyDataSetChanged again.
		classifyHolder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						list.get(position).checked = arg1;
						newMap.put(entity.id, arg1);
						notifyDataSetChanged();
					}
				});
		classifyHolder.checkBox.setChecked(entity.checked);
		return view;
	}

	public class ClassifyHolder {
		public TextView nameView;
		public CheckBox checkBox;
	}

	/**
	 * Returns the live list, so callers see and can change the adapter's entries directly.
	 */
	public List<ClassifyResponse.ClassifyEntity> getList() {
		return list;
	}

	/**
	 * Null until addAll has run once.
	 */
	public Map<Integer, Boolean> getMap() {
		return map;
	}

	public Map<Integer, Boolean> getNewMap() {
		return newMap;
	}
}
