/*
 * Lists the user's addresses with controls to make one the default, edit it or delete it, and
 * keeps the list in step with the server. onBindViewHolder fills each row and wires three
 * handlers. The default and delete handlers show a progress dialog and call updateDefaultAddress
 * or deleteAddress with the holder's current position, and the edit handler opens
 * AddressSaveActivity. Both network methods post a JSON body through AsyncHttpUtils and hide the
 * dialog in the callback; on success they change the shared addresses list, notify the adapter and
 * send the address-refresh broadcast. The context is cast both to SuperActivity and to
 * AddressManagerActivity, so it must be an instance of both.
 */
package app.address.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.AddressManagerActivity;
import com.elvelin.framework.belvonia.ui.v2.AddressSaveActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressManagerAdapter extends RecyclerView.Adapter<AddressManagerAdapter.AddressManagerViewHolder>{
    public Context context;
    public LayoutInflater inflater;
    /**
     * Rows in display order; the positions passed to deleteAddress and updateDefaultAddress index
     * into this list.
     */
    public List<AddressEntity> addresses;

    public AddressManagerAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        addresses = new ArrayList<>();
    }

    public List<AddressEntity> getAddresses(){
        return this.addresses;
    }

    @Override
    public void onBindViewHolder(final AddressManagerViewHolder holder, final int position) {
        final AddressEntity address = addresses.get(position);
        holder.accept_name.setText(address.accept_name);
        holder.mobile.setText(address.mobile);
        // Parts are joined with no separator, so the text follows province, city, area and street
        // with nothing between them.
        String addressTxt = address.province_name + address.city_name + address.area_name + address.address;
        // The default row gets an orange-red localized prefix, followed by the address in the
        // normal dark color.
        if (address.isDefault==1){
            String prefix = context.getString(R.string.address_v2_list_item_text_default);
            String text = prefix+addressTxt;
            SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
            spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_red)),0,prefix.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_custom4)),prefix.length(),text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.address.setText(spanStr);
        }else{
            holder.address.setText(addressTxt);
            holder.address.setTextColor(context.getResources().getColor(R.color.black_custom4));
        }
        // Icon and label show the current default state; the handler below ignores taps on the row
        // that is already the default.
        holder.defaultIcon.setImageResource(address.isDefault==1?R.drawable.ico_selected:R.drawable.ico_unselected);
        holder.defaultText.setText(address.isDefault==1? R.string.address_v2_manager_item_default_address:R.string.address_v2_manager_item_default_set);
        holder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION comes while a row is being removed or a layout is pending; such
                // taps, and taps on the current default, send no request and show no dialog.
                if (adapterPosition == RecyclerView.NO_POSITION || addresses.get(adapterPosition).isDefault==1){
                    return;
                }
                ((SuperActivity)context).showProgressDialog(R.string.loading);
                // The position is read at click time, so it follows rows removed since binding.
                updateDefaultAddress(adapterPosition);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the address captured at bind time, together with the activity's
                // fromSubmit flag, so the editor opens with the row's values.
                context.startActivity(new Intent(context,AddressSaveActivity.class)
                .putExtra("fromSubmit",((AddressManagerActivity)context).fromSubmit)
                .putExtra("AddressEntity",address));
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // Only the position check applies here, so a default row can be deleted too;
                // deleteAddress handles that case by promoting another row.
                if (adapterPosition == RecyclerView.NO_POSITION){
                    return;
                }
                ((SuperActivity)context).showProgressDialog(R.string.loading);
                deleteAddress(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public AddressManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the row's root LayoutParams are dropped, so the holder sets its own.
        return new AddressManagerViewHolder(inflater.inflate(R.layout.list_item_address_manager,null));
    }

    public class AddressManagerViewHolder extends RecyclerView.ViewHolder{
        public TextView accept_name;
        public TextView mobile;
        public TextView address;
        public LinearLayout defaultLayout;
        public ImageView defaultIcon;
        public TextView defaultText;
        public TextView editButton;
        public TextView deleteButton;

        public AddressManagerViewHolder(View itemView) {
            super(itemView);
            // Full width with height by content, replacing the params lost by inflating without a
            // parent.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            accept_name = (TextView) itemView.findViewById(R.id.accept_name);
            mobile = (TextView) itemView.findViewById(R.id.mobile);
            address = (TextView) itemView.findViewById(R.id.address);
            defaultLayout = (LinearLayout) itemView.findViewById(R.id.isDefault);
            defaultIcon = (ImageView) itemView.findViewById(R.id.isDefault_ico);
            defaultText = (TextView) itemView.findViewById(R.id.isDefault_txt);
            editButton = (TextView) itemView.findViewById(R.id.edit);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Deletes the address at position on the server and then updates the list. The entity is read
     * before the request, so position must point at the intended row when the call is made. On
     * success, deleting the default removes it locally and promotes a remaining row; deleting any
     * other row sends only the refresh broadcast and leaves this list as it is. Exceptions while
     * building the request, such as an out-of-range position or a JSONException, are printed and
     * the dialog is hidden.
     */
    public final void deleteAddress(final int position){
        try {
            UserEntity loadUserEntity = UserEntityStore.loadUserEntity();
            final AddressEntity address = addresses.get(position);

            JSONObject object = new JSONObject();
            object.put("addressAction", "deluser_address");
            // The seller id is sent under the key user_id here, while updateDefaultAddress sends
            // it under seller_id.
            object.put("user_id", loadUserEntity.getSeller_id());
            object.put("id", address.id);
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ADDRESS_ACTION, ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable error) {
                    ((SuperActivity)context).hideProgressDialog();
                    BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                    // Success needs a parsed response whose non-empty Code equals 0000; a null
                    // response goes to the error branch.
                    if (baseResponse!=null&&!TextUtils.isEmpty(baseResponse.Code)&&baseResponse.Code.equals("0000")){
                        if (address.isDefault==1){
                            addresses.remove(position);
                            // notifyItemRemoved updates only this row, so RecyclerView can animate
                            // its removal without rebinding the others.
                            AddressManagerAdapter.this.notifyItemRemoved(position);
                            // With no addresses left there is nothing to promote, so only the
                            // broadcast is sent.
                            if (addresses == null||addresses.size()==0){
                                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ADDRESS_REFRESH"));
                            }else{
                                // the first remaining address becomes the new default
                                ((SuperActivity)context).showProgressDialog(R.string.loading);
                                // A new dialog covers the chained request because this callback
                                // already hid the first one; updateDefaultAddress hides it in its
                                // own callback.
                                updateDefaultAddress(0);
                            }
                        }else{
                            context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ADDRESS_REFRESH"));
                        }
                    }else{
                        // Prefers the server's Message; a missing response or an empty Message
                        // shows the generic request error string.
                        if (baseResponse!=null&& !TextUtils.isEmpty(baseResponse.Message)){
                            ((SuperActivity)context).showToast(baseResponse.Message);
                        }else{
                            ((SuperActivity)context).showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ((SuperActivity)context).hideProgressDialog();
        }
    }

    /**
     * Makes the address at position the default on the server by resending its fields with default
     * set to 1. The fields are nested under the key Address, and zip, telphone and country are
     * sent as the fixed value 1 while the other fields come from the entity. Exceptions while
     * building the body are caught below, in the same way as in deleteAddress.
     */
    public final void updateDefaultAddress(final int position){
        try {
            UserEntity loadUserEntity = UserEntityStore.loadUserEntity();
            final AddressEntity address = addresses.get(position);

            JSONObject object = new JSONObject();
            object.put("addressAction", "updateuser_address");
            object.put("seller_id", loadUserEntity.getSeller_id());
            JSONObject addressJSON = new JSONObject();
            addressJSON.put("id", address.id);
            addressJSON.put("accept_name", address.accept_name);
            addressJSON.put("zip", 1);
            addressJSON.put("telphone",1);
            addressJSON.put("country", 1);
            addressJSON.put("province", address.province);
            addressJSON.put("city", address.city);
            addressJSON.put("area", address.area);
            addressJSON.put("address", address.address);
            addressJSON.put("mobile", address.mobile);
            addressJSON.put("default", 1);
            addressJSON.put("card_no", address.card_no);
            object.put("Address",addressJSON);
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ADDRESS_ACTION, ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable error) {
                    ((SuperActivity)context).hideProgressDialog();
                    BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                    if (baseResponse!=null&&!TextUtils.isEmpty(baseResponse.Code)&&baseResponse.Code.equals("0000")){
                        // Every entry is cleared first so the old default loses its flag; after
                        // the next line exactly one entry is default, and notifyDataSetChanged
                        // redraws both the old and the new default rows.
                        for (int i=0;i<addresses.size();i++){
                            addresses.get(i).isDefault = 0;
                        }
                        addresses.get(position).isDefault = 1;
                        AddressManagerAdapter.this.notifyDataSetChanged();
                        context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ADDRESS_REFRESH"));
                    }else{
                        if (baseResponse!=null&& !TextUtils.isEmpty(baseResponse.Message)){
                            ((SuperActivity)context).showToast(baseResponse.Message);
                        }else{
                            ((SuperActivity)context).showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached only for failures before the request is sent, so the dialog shown by the
            // caller is hidden here rather than in the callback.
            e.printStackTrace();
            ((SuperActivity)context).hideProgressDialog();
        }
    }
}
