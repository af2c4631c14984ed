/*
 * Opens the saved-address picker when the delivery address row is tapped. It passes the response's
 * address list and the entity stored in send_address_layout's tag, which the dialog receives as
 * its current entry. The chosen address comes back through AddressSelectListener.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.view.View;

import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsInfoResponse;

public class AddressClickListener implements View.OnClickListener {
    public final DetailResponseListener listener;
    public final GoodsInfoResponse response;

    public AddressClickListener(DetailResponseListener listener, GoodsInfoResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void onClick(View view) {
        SelectAddressDialogFragment fragment = SelectAddressDialogFragment.newInstance(response.Data.product.send_address.address, (AddressEntity)listener.activity.send_address_layout.getTag());
        // The new listener keeps this instance so the choice can reach the detail listener and its
        // activity.
        fragment.setListener(new AddressSelectListener(this));
        fragment.show(listener.activity.getSupportFragmentManager(), SelectAddressDialogFragment.class.getName());
    }
}
