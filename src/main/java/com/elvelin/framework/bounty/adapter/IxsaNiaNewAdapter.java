/*
 * Shows bounty tasks in a list, one BountyNewEntity per row of activity_bounty_taskitem. Each row
 * gets the entity's name and reward description, plus a button and a success icon whose look and
 * enabled state come from is_finished and is_closed. Three states are drawn: finished and closed
 * gives a disabled grey button, finished but not closed gives an enabled orange one, and
 * unfinished gives an enabled grey one with the icon hidden.
 */
package com.elvelin.framework.bounty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.BountyNewEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams"})
public class IxsaNiaNewAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<BountyNewEntity> list;

	public IxsaNiaNewAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<BountyNewEntity>();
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
	
	public List<BountyNewEntity> getList(){
		return list;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_bounty_taskitem, null);
			holder = new ViewHolder();
			holder.button = convertView.findViewById(R.id.bountybtn);
			holder.countIcon = convertView.findViewById(R.id.bountycount);
			holder.name = convertView.findViewById(R.id.bountyname);
			holder.desc = (TextView) convertView.findViewById(R.id.bountydesc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BountyNewEntity bounty = list.get(position);
		
		holder.name.setText(bounty.name);
		holder.desc.setText(bounty.reward_desc);
		// Both fields are compared with equals and must be non-null. When is_finished is neither
		// "1" nor "0", both branches are skipped and a recycled row keeps its previous button and
		// icon state.
		if (bounty.is_finished.equals("1")){        //is_finished = "1"，表示已完成
			if (bounty.is_closed.equals("1")){      //is_closed = "1"，表示已领奖
				holder.button.setBackgroundResource(R.drawable.btn_round_conner_gray);
				holder.countIcon.setVisibility(View.VISIBLE);
				holder.countIcon.setBackgroundResource(R.drawable.icon_success_new);
				holder.button.setText(R.string.bountyyilingyes);
				holder.button.setTextColor(context.getResources().getColor(R.color.gray));
				holder.button.setEnabled(false);
			} else {   //否则表示未领奖
				holder.button.setBackgroundResource(R.drawable.btn_round_conner_orange);
				holder.countIcon.setVisibility(View.VISIBLE);
				holder.countIcon.setBackgroundResource(R.drawable.icon_success_new);
				holder.button.setText(R.string.bountyyilingno);
				holder.button.setTextColor(context.getResources().getColor(R.color.white));
				holder.button.setEnabled(true);
			}
		} else if (bounty.is_finished.equals("0")){  //is_finished = "0"，表示未完成
			holder.button.setBackgroundResource(R.drawable.btn_round_conner_gray);
			// INVISIBLE keeps the icon's space in the layout, so the row has the same shape
			// whether or not the icon is shown.
			holder.countIcon.setVisibility(View.INVISIBLE);
			holder.button.setText(R.string.bountyyilinggo);
			holder.button.setTextColor(context.getResources().getColor(R.color.black_custom));
			holder.button.setEnabled(true);
		}
		
		return convertView;
	}
	
	
	public class ViewHolder{
		public ImageView countIcon;
		public TextView name, desc, button;
	}

}
