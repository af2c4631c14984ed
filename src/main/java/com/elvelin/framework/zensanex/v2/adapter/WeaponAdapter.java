/*
 * Supplies rows for a list of WeaponEntity items to an AdapterView, binding image, title, prices,
 * coupon amount and average profit for each one. The backing list starts empty and is only
 * reachable through getList, so items are added through that reference and then
 * notifyDataSetChanged is needed before the view shows them. Each row is inflated once and reused
 * through an ItemViewHolder kept in the view's tag. Tapping a row's share area passes the held
 * user's seller id and the item's weapons_id to AuthStateHelper.checkAuthState.
 */
package com.elvelin.framework.zensanex.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.v2.response.entity.WeaponEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.zensanex.util.AuthStateHelper;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class WeaponAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Created empty in the constructor and not reassigned by this class; getList returns this same
     * instance, so changes made through it are what the adapter shows.
     */
    private List<WeaponEntity> list;
    /**
     * Only read when a share area is tapped, to supply the seller id.
     */
    private UserEntity userEntity;

    public List<WeaponEntity> getList() {
        return this.list;
    }

    public WeaponAdapter(Context context, UserEntity userEntity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.userEntity = userEntity;
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list == null ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot rather than a particular entity and shifts when
        // items are inserted or removed.
        return position;
    }

    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups.
     */
    public class ItemViewHolder {
        public SimpleDraweeView image;
        public TextView title;
        public TextView sellPrice;
        public TextView marketPrice;
        public TextView couponAmount;
        public LinearLayout shareLayout;
        public TextView averageProfit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // item layout's root attributes.
            convertView = this.inflater.inflate(R.layout.activity_zensanex_v2_main_list_item, null);
            holder.image = (SimpleDraweeView)convertView.findViewById(R.id.img_url);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.sellPrice = (TextView)convertView.findViewById(R.id.sell_price);
            holder.marketPrice = (TextView)convertView.findViewById(R.id.market_price);
            holder.couponAmount = (TextView)convertView.findViewById(R.id.coupon_amount);
            holder.shareLayout = (LinearLayout)convertView.findViewById(R.id.share);
            holder.averageProfit = (TextView)convertView.findViewById(R.id.average_profit);
            // Storing the holder in the tag is what lets the else branch recover it when the row
            // comes back as convertView.
            convertView.setTag(holder);
        }
        else {
            holder = (ItemViewHolder)convertView.getTag();
        }

        final WeaponEntity entity = this.list.get(position);
        ImageLoader2.loadUrl(holder.image, entity.img_url);
        holder.title.setText(entity.title);
        // The resource text goes before the price here, while the coupon amount puts its resource
        // text after the value.
        holder.sellPrice.setText(this.context.getString(R.string.money) + entity.sell_price);
        holder.marketPrice.setText(this.context.getString(R.string.share_earn_v2_main_list_item_market_price) + entity.market_price);
        holder.couponAmount.setText(entity.coupon_amount + this.context.getString(R.string.money_txt));
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled row acts on the entity it now shows.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthStateHelper.checkAuthState(context, userEntity.getSeller_id(), entity.weapons_id);
            }
        });
        // average_profit is a double and prints in Java's default form, so 3 shows as "3.0".
        holder.averageProfit.setText(String.valueOf(entity.average_profit));
        return convertView;
    }

}
