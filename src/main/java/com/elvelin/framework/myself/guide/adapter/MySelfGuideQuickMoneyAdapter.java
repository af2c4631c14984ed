/*
 * Adapter for a spinner of payout accounts, built on the same view-holder-in-tag pattern as the
 * other list adapters. Each row shows the entity's name followed by the last four characters of
 * its key id.
 */
package com.elvelin.framework.myself.guide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.guide.entry.MyGuideQuickMoneySpinnerEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class MySelfGuideQuickMoneyAdapter extends BaseAdapter {

	public List<MyGuideQuickMoneySpinnerEntity> list;
    public Context context;
    public String filePath;
    
	public MySelfGuideQuickMoneyAdapter(List<MyGuideQuickMoneySpinnerEntity> list, Context context) {
        this.context = context;
        setList(list);
    }

    private void setList(List<MyGuideQuickMoneySpinnerEntity> list) {
        if (list == null) {
            list = new ArrayList<MyGuideQuickMoneySpinnerEntity>();
        } else {
            this.list = list;
        }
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
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder;
        // Inflation and lookups happen only for a new row; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new SpinnerViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_quickmoney_spinner, null);
            holder.spinnerText = (TextView) convertView.findViewById(R.id.spinnertxt);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        MyGuideQuickMoneySpinnerEntity entity = list.get(position);
        // Example: key id "abc12345" gives "2345"; the key id must be at least four characters
        // long.
        String account = entity.getKeyid().substring(entity.getKeyid().length()-4, entity.getKeyid().length());
        holder.spinnerText.setText(entity.getName() + account);
        return convertView;
	}

	public class SpinnerViewHolder {
		public TextView spinnerText;
	}
	
}
