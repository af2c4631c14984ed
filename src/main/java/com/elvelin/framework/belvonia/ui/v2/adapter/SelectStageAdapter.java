/*
 * Offers a single-choice list of stage entries with checkboxes, where each StageEntity carries its
 * own checked flag. check makes the tapped entry the only checked one, requests a redraw and then
 * notifies the listener; getView only mirrors those flags and shows the remark texts or default
 * strings. Callers fill the list through getList and must call notifyDataSetChanged after changing
 * it.
 */
package com.elvelin.framework.belvonia.ui.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.entity.StageEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class SelectStageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<StageEntity> list;

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private OnItemSelectListener onItemSelectListener;

    public SelectStageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<StageEntity>();
    }

    /**
     * Clearing every flag first is what keeps the choice single. A position outside the list
     * throws from list.get after the flags are already cleared, and the listener is reached only
     * after the redraw request.
     */
    public void check(int position) {
for(int i=0;i<list.size();i++){
list.get(i).checked=false;
}
        list.get(position).checked = true;
        notifyDataSetChanged();
        if(onItemSelectListener != null) {
            onItemSelectListener.onItemSelect(position);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public List<StageEntity> getList() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StageViewHolder stageViewHolder;
        if (convertView == null) {
            stageViewHolder = new StageViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_stage_item, null);
            stageViewHolder.stageText = (TextView) convertView.findViewById(R.id.stage);
            stageViewHolder.chargesText = (TextView) convertView.findViewById(R.id.charges);
            stageViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(stageViewHolder);
        } else {
            stageViewHolder = (StageViewHolder) convertView.getTag();
        }
        final StageEntity stageEntity = list.get(position);
        // A stage_num above zero shows the entry's own remark and remark2; zero or below falls
        // back to the default strings.
        if(stageEntity.stage_num > 0) {
            stageViewHolder.stageText.setText(stageEntity.remark);
            stageViewHolder.chargesText.setText(stageEntity.remark2);
        } else {
            stageViewHolder.stageText.setText(R.string.goods_detail_stage_item_stage_default);
            stageViewHolder.chargesText.setText(R.string.goods_detail_stage_item_charges_default);
        }
        // Rebound on every call because a recycled row changes position, and the click must check
        // the position the row shows now.
        stageViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(position);
            }
        });
        // Set from the entity on every call, so a recycled row never keeps the checked state of
        // its previous entry.
        stageViewHolder.checkBox.setChecked(stageEntity.checked);
        return convertView;
    }

    public class StageViewHolder {

        public TextView stageText;
        public TextView chargesText;
        public CheckBox checkBox;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }
}
