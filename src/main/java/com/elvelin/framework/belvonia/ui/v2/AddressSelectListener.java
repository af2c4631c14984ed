/*
 * Receives the address chosen in SelectAddressDialogFragment and stores it as
 * send_address_layout's tag, so the next open passes it as the current entry. It then shows the
 * address and reloads nearby stores through DetailResponseListener.applyAddress.
 */
package com.elvelin.framework.belvonia.ui.v2;

import com.elvelin.framework.belvonia.entity.AddressEntity;

public class AddressSelectListener implements SelectAddressDialogFragment.OnSelectListener {
    public final AddressClickListener clickListener;

    public AddressSelectListener(AddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSelect(AddressEntity addressEntity) {
        clickListener.listener.activity.send_address_layout.setTag(addressEntity);
        DetailResponseListener.applyAddress(clickListener.listener, addressEntity);
    }
}
