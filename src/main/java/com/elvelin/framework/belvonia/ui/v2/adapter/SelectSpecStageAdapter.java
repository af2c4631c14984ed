/*
 * Offers a single-choice list of stage entries with checkboxes, where the selection lives in the
 * checked flag of each StageEntity. Tapping a checkbox calls check, which clears every flag, sets
 * the tapped one, requests a redraw through notifyDataSetChanged and then tells the listener, so
 * getView only has to mirror the flags. A checked row also gets a white background, and setEnabled
 * can lock the checkboxes.
 */
package com.elvelin.framework.belvonia.ui.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.entity.StageEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSpecStageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<StageEntity> list;

    /**
     * Applied to each checkbox in getView; setEnabled does not call notifyDataSetChanged, so rows
     * already drawn keep their old state until the next redraw.
     */
    private boolean enabled = true;

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private OnItemSelectListener onItemSelectListener;

    public SelectSpecStageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<StageEntity>();
    }

    /**
     * Keeps exactly one entry checked. A position outside the list throws from list.get after
     * every flag has already been cleared. The listener runs after the redraw request, so it sees
     * the new flags.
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
        SpecStageViewHolder specStageViewHolder;
        if (convertView == null) {
            specStageViewHolder = new SpecStageViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_spec_stage_item, null);
            specStageViewHolder.specStageLayout = (LinearLayout) convertView.findViewById(R.id.spec_stage);
            specStageViewHolder.stageText = (TextView) convertView.findViewById(R.id.stage);
            specStageViewHolder.chargesText = (TextView) convertView.findViewById(R.id.charges);
            specStageViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(specStageViewHolder);
        } else {
            specStageViewHolder = (SpecStageViewHolder) convertView.getTag();
        }
        final StageEntity stageEntity = list.get(position);
        specStageViewHolder.checkBox.setEnabled(this.enabled);
        // A stage_num above zero shows the entry's own remark and remark2; zero or below falls
        // back to the default strings.
        if(stageEntity.stage_num > 0) {
            specStageViewHolder.stageText.setText(stageEntity.remark);
            specStageViewHolder.chargesText.setText(stageEntity.remark2);
        } else {
            specStageViewHolder.stageText.setText(R.string.goods_detail_stage_item_stage_default);
            specStageViewHolder.chargesText.setText(R.string.goods_detail_stage_item_charges_default);
        }
        // Rebound on every call because a recycled row changes position, and the click must check
        // the position the row shows now.
        specStageViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(position);
            }
        });
        // Background and checkbox both follow the flag, so a recycled row drops the selection of
        // the row it showed before.
        specStageViewHolder.specStageLayout.setBackgroundResource(stageEntity.checked
                ? R.drawable.shape_rectangle_bg_white : R.drawable.shape_rectangle_bg_home_bg);
        specStageViewHolder.checkBox.setChecked(stageEntity.checked);
        return convertView;
    }

    public class SpecStageViewHolder {

        public LinearLayout specStageLayout;
        public TextView stageText;
        public TextView chargesText;
        public CheckBox checkBox;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }
}
