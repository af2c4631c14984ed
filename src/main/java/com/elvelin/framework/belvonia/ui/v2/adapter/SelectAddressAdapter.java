/*
 * Lists addresses in a BaseAdapter and marks the one whose id matches the entity given at
 * construction with a red pin, orange-red text and a check icon, while every other row gets a
 * plain pin, gray text and no check. Rows are recycled through the holder kept in each row's tag.
 */
package com.elvelin.framework.belvonia.ui.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.selberix.rms.R;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<AddressEntity> list;
    private AddressEntity currentEntity;

    public SelectAddressAdapter(Context context, List<AddressEntity> list, AddressEntity currentEntity) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.currentEntity = currentEntity;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return null != list ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null instead of throwing; a position outside a non-null list still
        // throws from list.get.
        return null != list ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder addressViewHolder;
        // A fresh row is inflated and its three views looked up once, then stored in the tag so
        // recycled rows skip findViewById.
        if (convertView == null) {
            addressViewHolder = new AddressViewHolder();
            convertView = inflater.inflate(R.layout.fragment_dialog_select_address_item, null);
            addressViewHolder.locImage = (ImageView) convertView.findViewById(R.id.loc);
            addressViewHolder.addressText = (TextView) convertView.findViewById(R.id.address);
            addressViewHolder.checkImage = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(addressViewHolder);
        } else {
            addressViewHolder = (AddressViewHolder) convertView.getTag();
        }
        final AddressEntity addressEntity = list.get(position);
        // Rows are matched by id rather than by object, so a different AddressEntity with the same
        // id is still marked; currentEntity must be non-null whenever rows are drawn.
        if(addressEntity.id == currentEntity.id) {
            addressViewHolder.locImage.setImageResource(R.drawable.ico_nearby_address_red);
            addressViewHolder.addressText.setTextColor(context.getResources().getColor(R.color.orange_red));
            addressViewHolder.checkImage.setImageResource(R.drawable.ico_nearby_choose);
        } else {
            addressViewHolder.locImage.setImageResource(R.drawable.ico_nearby_address_normal);
            addressViewHolder.addressText.setTextColor(context.getResources().getColor(R.color.gray_custom));
            addressViewHolder.checkImage.setImageResource(R.drawable.transparent);
        }
        // The parts are joined with no separator, so province, city, area and street run together
        // as one string.
        addressViewHolder.addressText.setText(addressEntity.province_name
                + addressEntity.city_name + addressEntity.area_name
                + addressEntity.address);
        return convertView;
    }

    public class AddressViewHolder {

        public ImageView locImage;
        public TextView addressText;
        public ImageView checkImage;
    }
}
