/*
 * Plain list adapter that shows a name and an amount for each log entry in a public list, which
 * callers fill directly. Rows reuse their views through a holder kept in the view tag. The user,
 * context and flag fields are set through the constructor and setters.
 */
package com.elvelin.framework.privatemonery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.entity.PrivateMoneyLogEntity;
import com.selberix.rms.R;

import java.util.ArrayList;

public class PrivateMoneryListViewAdapter extends BaseAdapter {
	 public UserEntity userEntity;
	 public Context context;
	 /**
	  * Public and changed directly by callers. Callers need to call notifyDataSetChanged after
	  * changes.
	  */
	 public ArrayList<PrivateMoneyLogEntity> list;
	 public boolean selectable;
	 public boolean selectAll;
	 public String filePath;
	 public String producturl;
	 public String type;
	 public PrivateMoneryListViewAdapter(UserEntity userEntity,Context context) {
		
		 this.userEntity = userEntity;
		 this.context = context;
		 this.list = new ArrayList<PrivateMoneyLogEntity>();
		 
	}

	@Override
	public int getCount() {
		// Treats a null list as empty, but getItem and getView still index the list directly.
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return this.list.get(location);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ListItemHolder holder;
		View view;
		if (convertView == null) {
			holder = new ListItemHolder();
			// Inflated with a null root, so the layout's root params are not resolved against a
			// parent. The InflateParams suppression covers this.
			view = LayoutInflater.from(this.context).inflate(R.layout.activity_lottery_listview, null);
			holder.name = (TextView) view.findViewById(R.id.luck_p);
			holder.amount = (TextView) view.findViewById(R.id.luck_j);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ListItemHolder) view.getTag();
		}
			PrivateMoneyLogEntity entity = this.list.get(position);
			holder.name.setText(entity.name);
			holder.amount.setText(entity.amount);
			
			
			return view;
	}
	public class ListItemHolder {

		public TextView name;
		public TextView amount;
		
		
	}
	
	public ArrayList<PrivateMoneyLogEntity> getList(){
		return this.list;
	}
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	

}
