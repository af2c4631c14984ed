/*
 * Renders Address rows for a RecyclerView and reports taps through OnAddressSelectedListener.
 * setData swaps in both the list and the current selection and redraws all rows. Each bind marks
 * the row whose addressId matches the selection. It also shows the name with the phone, the full
 * address, and a badge when the address is the default.
 */
package com.elvelin.framework.co_user.address;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressVH>{
    public List<Address> addresses;
    public Address selectedAddress;
    public OnAddressSelectedListener listener;

    public AddressAdapter(OnAddressSelectedListener listener) {
        this.listener=listener;
    }

    @Override
    public AddressVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address,parent,false));
    }

    @Override
    public void onBindViewHolder(AddressVH holder, int position) {
        Address address=addresses.get(position);

        // Compares the row's id with the selection's id, or with null when there is no selection;
        // a match shows closehuabeid, anything else closehuabeic.
        holder.indicator.setImageResource(StringUtils.equalsNullSafe(address.addressId,null==selectedAddress?null:selectedAddress.addressId)?R.drawable.closehuabeid:R.drawable.closehuabeic);

        // Puts the recipient name and phone on one line, with four spaces passed as the phone's
        // prefix.
        holder.name.setText(StringUtils.createBuilder().appendIfNotEmpty(address.accept_name).prependIfNotEmpty(address.telphone,"    ").build());
        holder.address.setText(address.getCompleteAddress());
        holder.isDefault.setVisibility(address.isDefault()?View.VISIBLE:View.GONE);

        // Set on every bind so that a recycled holder reports the address it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=listener){
                    listener.onAddressSelected(address);
                }
            }
        });
    }

    public void setData(List<Address> addresses,Address selectedAddress) {
        this.addresses=addresses;
        this.selectedAddress=selectedAddress;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData supplies a list.
        return null==addresses?0:addresses.size();
    }

    public static class AddressVH extends RecyclerView.ViewHolder {
        @BindView(R.id.indicator)
        public ImageView indicator;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.address)
        public TextView address;
        @BindView(R.id.isDefault)
        public View isDefault;

        public AddressVH(View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);

            // Pill-shaped badge: the corner radius is half the layout height, so a 40px tall badge
            // gets a 20px radius; the fill and the 0.5dp stroke use one color.
            GradientDrawable gradientDrawable=new GradientDrawable();
            gradientDrawable.setColor(0xffffd04b);
            gradientDrawable.setStroke(ImageUtils.dpToPx(isDefault.getContext(),.5f),0xffffd04b);
            gradientDrawable.setCornerRadius(isDefault.getLayoutParams().height/2);
            isDefault.setBackground(gradientDrawable);
        }
    }

    /**
     * AddressActivity implements this to return the tapped address as its result.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(Address address);
    }
}
