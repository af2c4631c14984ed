/*
 * Shows a list of addresses as rows and hands the tapped one back to the screen that opened it.
 * The host fills the list returned by getAddresses, and RecyclerView then inflates and binds one
 * row per entry. Binding styles each row by whether isDefault equals 1 and attaches a click
 * handler. A tap puts the bound AddressEntity into a result Intent, sets RESULT_OK on the context
 * cast to SuperActivity and finishes that activity, so the adapter must be built with such an
 * activity as its context.
 */
package app.address.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter2 extends RecyclerView.Adapter<AddressAdapter2.AddressViewHolder>{
    public Context context;
    public LayoutInflater inflater;
    /**
     * Backing list that getAddresses hands out by reference; changes made through it appear only
     * after the caller notifies the adapter.
     */
    public List<AddressEntity> addresses;

    public AddressAdapter2(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        addresses = new ArrayList<>();
    }

    public List<AddressEntity> getAddresses(){
        return this.addresses;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        final AddressEntity address = addresses.get(position);
        holder.accept_name.setText(address.accept_name);
        holder.mobile.setText(address.mobile);
        // Parts are joined with no separator, and a null part appears as the text null, as Java
        // string concatenation does.
        String addressTxt = address.province_name + address.city_name + address.area_name + address.address;
        // Rows with isDefault 1 get the gray bands above and below and a white background; any
        // other value hides the bands and uses the dotted gray background.
        holder.gray_top.setVisibility(address.isDefault==1?View.VISIBLE:View.GONE);
        holder.layout.setBackgroundResource(address.isDefault==1?R.drawable.white:R.drawable.dot_gray);
        float screenDensity = AppUtil.getScreenDensity();
        // Padding is set after setBackgroundResource because a new background drawable can replace
        // the view's padding; 10 dp becomes 30 px at density 3.0.
        holder.layout.setPadding((int)(10*screenDensity),(int)(10*screenDensity),(int)(10*screenDensity),(int)(10*screenDensity));
        holder.gray_bottom.setVisibility(address.isDefault==1?View.VISIBLE:View.GONE);
        // For the default row, a localized prefix is drawn in orange red and the rest in the
        // normal dark color; with a 4-character prefix, the spans cover 0 to 4 and 4 to the end.
        if (address.isDefault==1){
            String prefix = context.getString(R.string.address_v2_list_item_text_default);
            String text = prefix+addressTxt;
            SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
            spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_red)),0,prefix.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_custom4)),prefix.length(),text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.address.setText(spanStr);
        }else{
            holder.address.setText(addressTxt);
            // Plain text gets the same dark color that the spanned version uses for the address
            // body.
            holder.address.setTextColor(context.getResources().getColor(R.color.black_custom4));
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // putExtra accepts the entity only as a Parcelable or Serializable, and the
                // receiver must read it back under this same key.
                intent.putExtra("AddressEntity",address);
                ((SuperActivity)context).setResult(Activity.RESULT_OK,intent);
                ((SuperActivity)context).finish();
            }
        });
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own LayoutParams, which is why the
        // holder sets them again.
        return new AddressViewHolder(inflater.inflate(R.layout.list_item_address,null));
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder{
        public TextView gray_top;
        public LinearLayout layout;
        public TextView accept_name;
        public TextView mobile;
        public TextView address;
        public TextView gray_bottom;
        public AddressViewHolder(View itemView) {
            super(itemView);
            // Full width with height by content; needed because the row was inflated without a
            // parent.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            gray_top = (TextView) itemView.findViewById(R.id.gray_top);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            accept_name = (TextView) itemView.findViewById(R.id.accept_name);
            mobile = (TextView) itemView.findViewById(R.id.mobile);
            address = (TextView) itemView.findViewById(R.id.address);
            gray_bottom = (TextView) itemView.findViewById(R.id.gray_bottom);
        }
    }

}
