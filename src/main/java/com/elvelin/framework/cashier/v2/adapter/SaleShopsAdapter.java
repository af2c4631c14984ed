/*
 * Backs a ListView-style widget with shops, one row per ShopsEntity showing image, shopkeeper
 * name, manager line and a state label. getView reuses rows through a ViewHolder kept in each
 * row's tag, so id lookups run only when a row is first inflated. The state label has three looks:
 * the current shop, a checked shop, and any other shop. The list is kept by reference, so edits
 * made through getList or by the caller show once the widget redraws.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.StringUtils;
import app.image2.TextNormalizer;

import java.util.List;

public class SaleShopsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ShopsEntity> list;

    public SaleShopsAdapter(Context context, List<ShopsEntity> listData) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = listData;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    public List<ShopsEntity> getList() {
        return list;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // The row position serves as its id, so an id follows the position rather than the shop
        // when the list changes order.
        return arg0;
    }

    public class ViewHolder {
        public SimpleDraweeView icon;
        public TextView shopkeeperName;
        public TextView managerName;
        public TextView state;

    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_dialog_shop_change_item, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.simg);
            holder.shopkeeperName = (TextView) convertView.findViewById(R.id.shopkeepername);
            holder.managerName = (TextView) convertView.findViewById(R.id.name);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            // The holder is stored as the tag so a recycled convertView can hand it back in the
            // else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No null check is needed here, because the widget only asks for positions below getCount,
        // which is zero for a null list.
        ShopsEntity shopsEntity = list.get(arg0);

        // isCurrent wins over checked, and every branch sets text, background and colour, since a
        // recycled row may still carry another shop's look; resource 0 removes the background.
        if (shopsEntity.isCurrent) {
            holder.state.setText("当前门店");
            holder.state.setBackgroundResource(0);
            holder.state.setTextColor(ContextCompat.getColor(context,R.color.gray_custom));
        } else {
            if (shopsEntity.checked) {
                holder.state.setBackgroundResource(R.drawable.box_orange_ffd04b_r10);
                holder.state.setText("切换");
                holder.state.setTextColor(ContextCompat.getColor(context,R.color.black_custom));
            } else {
                holder.state.setTextColor(ContextCompat.getColor(context,R.color.gray_custom));
                holder.state.setBackgroundResource(R.drawable.box_gray_f2_border_d9_r10);
                holder.state.setText("切换");
            }
        }

        ImageLoader2.loadScaled(holder.icon, shopsEntity.simg, 50, 50, true);
        holder.shopkeeperName.setText(TextNormalizer.nullToEmpty(shopsEntity.shopkeepername));
        StringUtils.Builder builder = StringUtils.createBuilder();
        // Whatever this builds is only seen for a non-empty shopm_name, because the visibility
        // line below hides the view otherwise.
        builder.prependIfNotEmpty(shopsEntity.shopm_name, "店长：");
        holder.managerName.setText(builder.build());
        holder.managerName.setVisibility(TextUtils.isEmpty(shopsEntity.shopm_name) ? View.GONE : View.VISIBLE);

        return convertView;
    }

}
