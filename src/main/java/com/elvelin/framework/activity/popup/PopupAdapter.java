/*
 * ListView adapter that renders PopupDataEntity rows for the list popup, recycling row views
 * through a ViewHolder kept in each view's tag. A null list counts as zero rows. Each row shows a
 * sized and bolded amount, the type name, the source in full-width parentheses, the title and the
 * create time.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.entity.PopupDataEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.List;

public class PopupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<PopupDataEntity> list;

    public PopupAdapter(Context _context, List<PopupDataEntity> _list) {
        context = _context;
        inflater = LayoutInflater.from(context);
        list = _list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not reached with it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow row order rather than the entry.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row gets its views looked up once and stored in the tag. Recycled rows reuse that
        // holder instead of searching the view tree again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.popup_home_list_item, null);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.typeNameView = (TextView) convertView.findViewById(R.id.type_name);
            holder.sourceView = (TextView) convertView.findViewById(R.id.source);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.create_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PopupDataEntity entity = list.get(position);

        if (!TextUtils.isEmpty(entity.amount)) {
            // For amount "12.50", the string is "￥12.50". Index 0 (the ￥) gets 8dp.
            // lastIndexOf(".") is 3, so "12" at indices 1..3 gets 22dp bold, and ".50" keeps the
            // view's size. For "30" there is no dot, so all of "30" is 22dp bold.
            String string = "￥" + entity.amount;
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) (8 * AppUtil.getScreenDensity()));
            builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search runs on the prefixed string, so a dot is found at index 1 or later. An
            // amount starting with a dot yields an empty large span.
            int i = string.lastIndexOf(".");
            if (i >= 0) {
                span = new AbsoluteSizeSpan((int) (22 * AppUtil.getScreenDensity()));
                builder.setSpan(span, 1, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 1, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span = new AbsoluteSizeSpan((int) (22 * AppUtil.getScreenDensity()));
                builder.setSpan(span, 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.amountView.setText(builder);
        } else {
            // An empty or null amount is still set, so a recycled row's previous amount is
            // cleared.
            holder.amountView.setText(entity.amount);
        }

        holder.typeNameView.setText(entity.type_name);
        // The source is wrapped in full-width parentheses only when non-empty. Otherwise it is set
        // as-is, which clears old text on recycled rows.
        holder.sourceView.setText(!TextUtils.isEmpty(entity.source) ? ("（" + entity.source + "）") : entity.source);
        holder.titleView.setText(entity.title);
        holder.createTimeView.setText(entity.create_time);

        return convertView;
    }

    /**
     * The row's views, found once at inflation and kept in the row's tag for reuse.
     */
    public class ViewHolder {
        public TextView amountView;
        public TextView typeNameView;
        public TextView sourceView;
        public TextView titleView;
        public TextView createTimeView;
    }
}
