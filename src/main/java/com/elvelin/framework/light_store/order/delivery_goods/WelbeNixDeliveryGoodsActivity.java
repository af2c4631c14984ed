/*
 * Lets the user ship one order. The screen shows the order's recipient, its note and the delivery
 * options. The user picks express or in-store pickup, chooses a carrier, and scans or types a
 * tracking number before DeliveryViewModel is asked to deliver. The order either arrives
 * serialized in the intent or is loaded by order number. Order, address, loading state, delivery
 * type, carrier and result all reach the screen as view-model LiveData observed in onCreate. Click
 * handlers write back into that view model. The activity also serves as the SelectDialog callback,
 * and a scanner launched with request code 0 fills the tracking number through onActivityResult.
 */
package com.elvelin.framework.light_store.order.delivery_goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.ScanCodeActivity;
import com.elvelin.framework.cashier.v2.response.entity.ShopStorageEntity;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.order.detail.delivery_goods.SelectDialog;
import com.elvelin.framework.order.entity.ExpressCompaniesResponse;
import com.selberix.rms.R;

import app.welbenix.order.delivery.DeliveryViewModel;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.ui.result.UiState;

import java.util.ArrayList;
import java.util.List;

public class WelbeNixDeliveryGoodsActivity extends SuperActivity implements SelectDialog.Callback {
    @BindView(butterknife.R.id.title)
    public TextView title;

    @BindView(R.id.progress)
    public View progress;
    @BindView(R.id.scrollView)
    public View scrollView;
    @BindView(R.id.order_no)
    public TextView orderNo;
    @BindView(R.id.address_layout)
    public View address_layout;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.address)
    public TextView address;
    @BindView(R.id.remark_layout)
    public View remark_layout;
    @BindView(R.id.remark)
    public TextView remark;
    @BindView(R.id.express)
    public TextView express;
    @BindView(R.id.store)
    public TextView store;
    @BindView(R.id.express_layout)
    public View express_layout;
    @BindView(R.id.companyName)
    public TextView companyName;
    @BindView(R.id.number)
    public TextView express_number;
    @BindView(R.id.remark2)
    public TextView remark2;
    @BindView(R.id.delivery)
    public TextView delivery;

    /**
     * Fill colour for the delivery button and the selected delivery tab. inactiveColor replaces it
     * on the button while loading.
     */
    @BindColor(R.color.yellow_custom6)
    public int activeColor;
    @BindColor(R.color.gray_custom15)
    public int inactiveColor;
    /**
     * Text colours for the delivery tabs: activeColor2 marks the selected tab and inactiveColor2
     * the other one.
     */
    @BindColor(R.color.black_custom7)
    public int activeColor2;
    @BindColor(R.color.gray_custom14)
    public int inactiveColor2;

    /**
     * Holds the screen state; every observer below reads from it and the click handlers write into
     * it.
     */
    public DeliveryViewModel vm;

    /**
     * Launch with a full order plus the storage entity and products with IMEIs. All three travel
     * as Serializable extras and are read back by onCreate and delivery().
     */
    public static void start(Context context, WelbeNixOrderListResponse.ResOrder order, ShopStorageEntity storageEntity, ArrayList<WelbeNixOrderListResponse.ResOrderProductWithImei> productWithImeis) {
        Intent intent = new Intent(context, WelbeNixDeliveryGoodsActivity.class);
        intent.putExtra("order", order)
                .putExtra("storageEntity", storageEntity)
                .putExtra("productWithImeis", productWithImeis);
        context.startActivity(intent);
    }

    /**
     * Launch with only an order number, so the view model fetches the order itself. The
     * storageEntity and productWithImeis extras are then absent, and delivery() passes null for
     * them.
     */
    public static void start(Context context, String orderNO) {
        Intent intent = new Intent(context, WelbeNixDeliveryGoodsActivity.class);
        intent.putExtra("orderNO", orderNO);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_store_order_delivery);
        ButterKnife.bind(this);

        initView();

        vm = ViewModelProviders.of(this).get(DeliveryViewModel.class);
        String orderNo = getIntent().getStringExtra("orderNO");
        // A non-empty orderNO extra takes priority over a serialized order. The view model loads
        // the order in the first case and is handed the ready object in the second.
        if (StringUtils.isNotEmpty(orderNo)) {
            vm.loadOrder(orderNo);
        } else {
            vm.setOrder((WelbeNixOrderListResponse.ResOrder) getIntent().getSerializableExtra("order"));
        }

        // Subscribing after the order is set still delivers it, because LiveData sends its latest
        // value to an observer once the observer becomes active. Null is skipped, so the content
        // and the delivery button are revealed only once a real order exists.
        vm.getOrder().observe(this, new Observer<WelbeNixOrderListResponse.ResOrder>() {
            @Override
            public void onChanged(@Nullable WelbeNixOrderListResponse.ResOrder response) {
                if (response == null) return;

                scrollView.setVisibility(View.VISIBLE);
                delivery.setVisibility(View.VISIBLE);
                updateTopView(response);
            }
        });
        vm.address.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                updateAddressView(value);
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                boolean isLoading = value != null && value.booleanValue();
                progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                // SRC mode replaces the button background's own colour entirely, so the button
                // shows activeColor when idle and inactiveColor while a request runs.
                delivery.getBackground().setColorFilter(!isLoading ? activeColor : inactiveColor, PorterDuff.Mode.SRC);
            }
        });
        vm.getDeliveryType().observe(this, new Observer<Byte>() {
            @Override
            public void onChanged(Byte value) {
                if (value != null) {
                    updateDeliveryView(value);
                }
            }
        });
        vm.expressCompany.observe(this, new Observer<ExpressCompaniesResponse.Data>() {
            @Override
            public void onChanged(ExpressCompaniesResponse.Data value) {
                // A null carrier clears the label, which is also how the label starts before any
                // choice is made.
                companyName.setText(value != null ? value.freight_name : null);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState value) {
                if (value != null) {
                    // 2: error message (resource id or text), 5: delivered
                    if (value.type == 2) {
                        if (value.payload instanceof Integer) {
                            ToastUtils.showToastResource((Integer) value.payload);
                        } else if (value.payload instanceof String) {
                            ToastUtils.showMessage((String) value.payload);
                        }
                    } else if (value.type == 5) {
                        onSuccess();
                    }
                }
            }
        });
    }

    public void initView() {
        title.setText("订单发货");
    }

    private void updateAddressView(String value) {
        address.setText(value);
    }

    /**
     * The name line is built from accept_name and mobile, with a four-space string passed to the
     * builder for the mobile part. The remark row is hidden whenever note is empty, so no bare
     * label appears.
     */
    private void updateTopView(WelbeNixOrderListResponse.ResOrder response) {
        orderNo.setText("订单编号：" + response.order_no);
        address_layout.setVisibility(View.VISIBLE);
        StringUtils.Builder builder = StringUtils.createBuilder();
        builder.appendIfNotEmpty(response.accept_name);
        builder.prependIfNotEmpty(response.mobile, "    ");
        name.setText(builder.build());
        if (StringUtils.isEmpty(response.note)) {
            remark_layout.setVisibility(View.GONE);
        } else {
            remark.setText("备注：" + response.note);
            remark_layout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void delivery() {
        // Hands the typed tracking number and remark to the view model together with the storage
        // and product extras from the intent. Loading and result states then come back through the
        // observers set up in onCreate.
        vm.deliver(express_number.getText().toString(), remark2.getText().toString()
                , (ShopStorageEntity) getIntent().getSerializableExtra("storageEntity")
                , (ArrayList<WelbeNixOrderListResponse.ResOrderProductWithImei>) getIntent().getSerializableExtra("productWithImeis"));
    }

    @OnClick
    public void close() {
        finish();
    }

    @OnClick
    public void company() {
        SelectDialog dialog = new SelectDialog();
        dialog.show(getSupportFragmentManager(), SelectDialog.class.getName());
    }

    @Override
    public SelectDialog.Data getSelectedData() {
        return vm.expressCompany.getValue();
    }

    /**
     * Each call builds a new MediatorLiveData that mirrors vm.expressCompanies for as long as the
     * dialog observes it. The carrier list is copied into a list of SelectDialog.Data, which works
     * because each carrier entry is one, and a null list stays null.
     */
    @Override
    public LiveData<List<SelectDialog.Data>> getSelectiveData() {
        final MediatorLiveData<List<SelectDialog.Data>> liveData = new MediatorLiveData<>();
        liveData.addSource(vm.expressCompanies, new Observer<List<ExpressCompaniesResponse.Data>>() {
            @Override
            public void onChanged(List<ExpressCompaniesResponse.Data> data) {
                liveData.setValue(data == null ? null : new ArrayList<SelectDialog.Data>(data));
            }
        });
        return liveData;
    }

    @Override
    public void onSelect(SelectDialog.Data selectData) {
        // The cast back to the carrier type holds because every option comes from
        // getSelectiveData. Setting the value also refreshes companyName through its observer.
        vm.expressCompany.setValue((ExpressCompaniesResponse.Data) selectData);
    }

    @OnClick
    public void code(View view) {
        // Request code 0 is the only one used; onActivityResult matches it to route the scanned
        // text into the tracking-number field.
        int requestCode = 0;
        switch (view.getId()) {
            case R.id.code:
                requestCode = 0;
                break;
        }

        ScanCodeActivity.start(this, getString(R.string.cashier_v2_scansn_input_hint4), getString(R.string.cashier_v2_scansn_text4), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is used; its text is read from the "data" extra and replaces
        // whatever was typed.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("data");
            switch (requestCode) {
                case 0: {
                    express_number.setText(result);
                    break;
                }
            }
        }
    }

    // delivery type 0: express
    @OnClick
    public void express() {
        vm.setDeliveryType((byte) 0);
    }

    // delivery type 2: pick up in store
    @OnClick
    public void store() {
        vm.setDeliveryType((byte) 2);
    }

    /**
     * Takes the delivery type codes 0 and 2 and colours the chosen tab's text. Only the chosen tab
     * gets the filled background, and only express shows the carrier and tracking-number block.
     */
    public void updateDeliveryView(byte deliveryType) {
        express.setTextColor(deliveryType == 0 ? activeColor2 : inactiveColor2);
        store.setTextColor(deliveryType == 2 ? activeColor2 : inactiveColor2);

        GradientDrawable background = new GradientDrawable();
        background.setColor(activeColor);
        // The radius is half of the tab container's height. For a container height of 80 px it is
        // 40, which fully rounds the outer end of a tab that fills that height.
        int radius = ((ViewGroup) express.getParent()).getLayoutParams().height / 2;
        if (deliveryType == 0) {
            // GradientDrawable takes radii in pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Here only the left corners are rounded, for the left tab; the
            // store branch rounds only the right corners.
            background.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
            express.setBackground(background);
            store.setBackground(null);
        } else if (deliveryType == 2) {
            background.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
            express.setBackground(null);
            store.setBackground(background);
        }
        express_layout.setVisibility(deliveryType == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The finish is delayed by 1000 ms so the success toast can be seen before the screen closes.
     * Posting on the decor view runs the finish on the main thread.
     */
    private void onSuccess() {
        ToastUtils.showIconToast(this, true, "发货成功");

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}
