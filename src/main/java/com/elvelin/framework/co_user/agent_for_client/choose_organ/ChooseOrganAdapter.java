/*
 * List adapter for the organ chooser that keeps the full list in allOrgans, the currently shown
 * and possibly filtered list in organs, and the selected organId. A null entry stands for all
 * organs and is labelled that way. Outside function mode a row tap changes organId and redraws, so
 * the selection icon moves; in function mode the icon is hidden and taps go to the listener
 * instead.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_organ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.response.GetClientStateRes.Organ;
import com.selberix.rms.R;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrganAdapter extends BaseAdapter {

    public List<Organ> allOrgans;

    public List<Organ> organs;

    private final LayoutInflater layoutInflater;

    public String organId;

    public boolean functionMode;

    public OnItemClickListener functionListener;

    public interface OnItemClickListener {
        void onItemClick(Organ organ);
    }

    public ChooseOrganAdapter(Context c, int mode, OnItemClickListener functionListener) {
        layoutInflater = LayoutInflater.from(c);
        functionMode = mode == ChooseOrganActivity.MODE_FUNCTION;
        this.functionListener = functionListener;
    }

    public void setData(List<Organ> organs, String organId) {
        // Both lists point at the same object until filterBy builds a separate one, so any earlier
        // filter is dropped.
        this.organs = this.allOrgans = organs;
        this.organId = organId;
        notifyDataSetChanged();
    }

    private boolean match(Organ organ, String match) {
        return organ.organName.contains(match);
    }

    public void filterBy(String match) {
        // An empty or null match, or an empty list, restores the full list.
        if (allOrgans == null || allOrgans.size() <= 0 || !StringUtils.isNotEmpty(match)) {
            organs = allOrgans;

        } else {
            organs = new ArrayList<>();
            for (Organ organ : allOrgans) {
                // Null header rows always survive the filter, and named rows are kept when
                // organName contains the text, case-sensitively. For example, "North" keeps the
                // header and "North A" but drops "South".
                if (organ != null && !match(organ, match)) continue;
                organs.add(organ);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return organs == null ? 0 : organs.size();
    }

    @Override
    public Organ getItem(int position) {
        return organs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_choose_client_for_agent, parent, false);
            vh = new VH(convertView, R.drawable.rect_white_r13, functionMode);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }

        Organ organ = getItem(position);
        vh.bindOrgan(organ);
        // A null row counts as selected when organId is null, and other rows compare ids with
        // equalsNullSafe; the first drawable marks the selected row and the second marks every
        // other row.
        if (!functionMode) vh.ico.setImageResource((organ == null ? organId == null : StringUtils.equalsNullSafe(organ.organId, organId)) ? R.drawable.closehuabeid : R.drawable.closehuabeic);
        // The listener is set on every bind because rows are recycled and each must act on the
        // organ it currently shows.
        vh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (functionMode) {
                    if (functionListener != null) {
                        functionListener.onItemClick(organ);
                    }
                } else {
                    setOrganId(organ == null ? null : organ.organId);
                }
            }
        });
        return convertView;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
        notifyDataSetChanged();
    }
    
    public static class VH {
        public View rootView;

        @BindView(R.id.layout)
        public View layout;

        @BindView(R.id.ico)
        public ImageView ico;

        @BindView(R.id.textView1)
        public TextView textView1;

        public VH(View itemView, int bg) {
            this(itemView, bg, false);
        }

        public VH(View itemView, int bg, boolean functionMode) {
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
            layout.setBackgroundResource(bg);
            // Hiding the icon in function mode matches getView skipping icon updates there.
            ico.setVisibility(functionMode ? View.GONE : View.VISIBLE);
        }

        public void bindOrgan(Organ organ) {
            if (organ != null) {
                textView1.setText(organ.organName);
            } else {
                textView1.setText("全部机构");
            }
        }
    }

}
