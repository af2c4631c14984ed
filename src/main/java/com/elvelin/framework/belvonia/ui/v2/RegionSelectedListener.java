/*
 * Handles a region picked in the bottom dialog. It dismisses the dialog, writes the region as
 * "province>city>county" into the delivery address text, and searches stores by city, or by
 * province when the city name is empty.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.text.TextUtils;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;

public class RegionSelectedListener implements OnAddressSelectedListener {
    public final RegionClickListener clickListener;
    public final BottomDialog dialog;

    public RegionSelectedListener(RegionClickListener clickListener, BottomDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        if (dialog != null)
            dialog.dismiss();
        String provinceName = province.name;
        String cityName = city.name;
        String countyName = county.name;
        // Empty parts drop along with their '>' separator; for province "P", an empty city and
        // county "C", the text is "P>C". The street argument is not used.
        String selectRegion = (TextUtils.isEmpty(provinceName) ? "" : provinceName + ">") + (TextUtils.isEmpty(cityName) ? "" : cityName + ">") + countyName;
        clickListener.listener.activity.send_address_content.setText(selectRegion);
        clickListener.listener.activity.getSearchStore(TextUtils.isEmpty(cityName) ? provinceName : cityName);
    }
}
