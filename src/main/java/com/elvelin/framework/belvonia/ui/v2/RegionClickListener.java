/*
 * Opens a bottom province/city/county picker when the delivery row is tapped and no saved
 * addresses exist. RegionSelectedListener receives the choice, and the close callback only
 * dismisses the dialog.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.view.View;

import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.selberix.rms.R;

public class RegionClickListener implements View.OnClickListener {
    public final DetailResponseListener listener;

    public RegionClickListener(DetailResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Declared final so the anonymous close listener can capture and dismiss it.
        final BottomDialog bottomDialog = new BottomDialog(listener.activity);
        bottomDialog.setOnAddressSelectedListener(new RegionSelectedListener(this, bottomDialog));
        bottomDialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                if (bottomDialog != null)
                    bottomDialog.dismiss();
            }
        });
        // The title, text size and colours are set before show() so the dialog opens already
        // styled.
        bottomDialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
        bottomDialog.setTextSize(14);
        bottomDialog.setIndicatorBackgroundColor(R.color.orange_red);
        bottomDialog.setTextSelectedColor(R.color.black_custom4);
        bottomDialog.setTextUnSelectedColor(R.color.orange_red);
        bottomDialog.show();
    }
}
