/*
 * Shows a bottom sheet for picking a stage. The first row is a built-in stage 0 carrying the full
 * amount, followed by the stages in info.fsmst, with info's text as a non-selectable footer. Row
 * clicks go to the adapter's check, and the adapter's selection callback keeps stageEntity and the
 * list tag on the chosen row and relabels the confirm button. Confirm passes the chosen stage to
 * the listener only when its funshareid is nonzero, and the sheet closes in every case.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.adapter.SelectStageAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.StageEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.StageInfoEntity;
import com.selberix.rms.R;

public class SelectStagePopupWindow extends PopupWindow {

    /**
     * Holds the chosen stage. It starts as the built-in stage 0 row, so the confirm handler never
     * reads null.
     */
    private StageEntity stageEntity;
    private OnSelectListener onSelectListener;
    private TextView footerView;

    public SelectStagePopupWindow(final Context context, StageInfoEntity info, double amount) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_list, null);
        this.setContentView(contentView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置高
        this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
        this.setBackgroundDrawable(new BitmapDrawable());

        TextView title = (TextView) contentView.findViewById(R.id.title);
        final ListView listView = (ListView) contentView.findViewById(android.R.id.list);

        title.setText(R.string.goods_detail_stage_title);
        contentView.findViewById(R.id.confirm).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stage whose funshareid is 0 counts as no choice, so the sheet closes without
                // calling the listener.
                if (stageEntity.funshareid == 0) {
                    dismiss();
                    return;
                }
                if (onSelectListener != null) {
                    onSelectListener.onSelect(stageEntity);
                }
                dismiss();
            }
        });

        footerView = (TextView) LayoutInflater.from(context).inflate(R.layout.textview, null);
        footerView.setBackgroundColor(context.getResources().getColor(R.color.home_bg));
        // The footer is added before setAdapter and as non-selectable, so clicks on the info text
        // never reach check. With no headers, click positions equal list indices.
        listView.addFooterView(footerView, null, false);

        footerView.setText(info.txt.text_value);

        final SelectStageAdapter adapter = new SelectStageAdapter(context);
        adapter.setOnItemSelectListener(new SelectStageAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // The list's tag mirrors the index of the chosen row, starting at 0 from the
                // default set below.
                listView.setTag(position);
                stageEntity = (StageEntity) adapter.getList().get(position);
                // The button label follows the same funshareid test that the confirm click uses.
                if (stageEntity.funshareid == 0) {
                    ((TextView) contentView.findViewById(R.id.confirm)).setText(R.string.confirm);
                } else {
                    ((TextView) contentView.findViewById(R.id.confirm)).setText(R.string.goods_detail_stage_btn);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.check(position);
            }
        });
        // The built-in stage 0 always sits at index 0 and starts checked, and the stages from info
        // follow from index 1. Rows are added directly to the backing list, hence the notify at
        // the end.
        stageEntity = new StageEntity();
        stageEntity.stage_num = 0;
        stageEntity.amount = amount;
        stageEntity.checked = true;
        adapter.getList().add(stageEntity);
        listView.setTag(0);//默认都选中第0期
        adapter.getList().addAll(info.fsmst);

        adapter.notifyDataSetChanged();
    }

    /**
     * The listener is read only when confirm is pressed, so setting it after construction is
     * enough.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(StageEntity stage);
    }
}
