/*
 * Ships one mall order: start() passes the order number, OrderShipViewModel fetches the detail,
 * and observers on its LiveData fill the screen. They drive the receiver block, the goods list,
 * the delivery-type buttons, the chosen express company, the progress view and the result toasts.
 * User actions only call the view model, which holds the state. Tracking numbers and IMEIs come
 * back from ScanCodeActivity through onActivityResult. The express company comes from
 * SelectDialog, which reads and sets the selection through the Callback methods at the end of the
 * class.
 */
package com.elvelin.framework.order.detail.delivery_goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.ScanCodeActivity;
import com.elvelin.framework.order.entity.ExpressCompaniesResponse;
import com.elvelin.framework.order.entity.MallOrderDetailResponse;
import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.selberix.rms.R;

import order.delivery.DeliveryType;
import order.delivery.OrderShipViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城订单发货: started from the mall order list with the order number. Shows the receiver and the
 * goods (with their IMEIs where needed), and ships by express (company and tracking number) or
 * as a pickup / on-site delivery.
 */
public class DeliveryGoodsActivity extends SuperActivity implements SelectDialog.Callback, DeliveryGoodsAdapter.OnGetImeiListner {

    /**
     * Request code for scanning the tracking number; IMEI scans use the row position as their
     * request code instead.
     */
    public static final int REQ_SCAN_NUMBER = 1000;

    public static void start(Context context, String orderNO) {
        context.startActivity(new Intent(context, DeliveryGoodsActivity.class).putExtra("orderNO", orderNO));
    }

    public OrderShipViewModel vm;
    public DeliveryGoodsAdapter adapter;
    public View progress;
    public View scrollView;
    public TextView orderNo;
    public TextView name;
    public TextView address;
    public TextView remark;
    public TextView express;
    public TextView pickup;
    public TextView onSite;
    public View expressLayout;
    public TextView companyName;
    public EditText number;
    public EditText remark2;
    public TextView delivery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_delivery_goods);
        progress = findViewById(R.id.progress);
        scrollView = findViewById(R.id.scrollView);
        orderNo = (TextView) findViewById(R.id.order_no);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        remark = (TextView) findViewById(R.id.remark);
        express = (TextView) findViewById(R.id.express);
        pickup = (TextView) findViewById(R.id.store);
        onSite = (TextView) findViewById(R.id.online);
        expressLayout = findViewById(R.id.express_layout);
        companyName = (TextView) findViewById(R.id.companyName);
        number = (EditText) findViewById(R.id.number);
        remark2 = (EditText) findViewById(R.id.remark2);
        delivery = (TextView) findViewById(R.id.delivery);
        RecyclerView goods = (RecyclerView) findViewById(R.id.products);

        adapter = new DeliveryGoodsAdapter(this, this);
        goods.setLayoutManager(new LinearLayoutManager(this));
        goods.setAdapter(adapter);

        // One listener for all the clickable views, dispatching on the view id.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.close) {
                    finish();
                } else if (id == R.id.express) {
                    vm.setDeliveryType(DeliveryType.EXPRESS);
                } else if (id == R.id.store) {
                    vm.setDeliveryType(DeliveryType.PICKUP);
                } else if (id == R.id.online) {
                    vm.setDeliveryType(DeliveryType.ON_SITE);
                } else if (id == R.id.companyName) {
                    new SelectDialog().show(getSupportFragmentManager(), SelectDialog.class.getName());
                } else if (id == R.id.code) {
                    ScanCodeActivity.start(DeliveryGoodsActivity.this, "快递单号", "请扫描快递单号", REQ_SCAN_NUMBER);
                } else if (id == R.id.delivery) {
                    // With no company chosen, null is passed as the company name.
                    ExpressCompaniesResponse.Data company = vm.selectedExpress.getValue();
                    vm.submitShipment(number.getText().toString(),
                            company == null ? null : company.freight_name,
                            remark2.getText().toString());
                }
            }
        };
        // Every id here must exist in the layout, since the findViewById result is used without a
        // null check.
        for (int id : new int[]{R.id.close, R.id.express, R.id.store, R.id.online, R.id.companyName, R.id.code, R.id.delivery}) {
            findViewById(id).setOnClickListener(clicks);
        }

        // ViewModelProviders.of(this) returns the same view model after a configuration change,
        // yet the detail is requested again on every onCreate.
        vm = ViewModelProviders.of(this).get(OrderShipViewModel.class);
        vm.fetchOrderDetail(getIntent().getStringExtra("orderNO"));

        vm.getOrder().observe(this, new Observer<MallOrderDetailResponse.ResDetailOrder>() {
            @Override
            public void onChanged(@Nullable MallOrderDetailResponse.ResDetailOrder order) {
                // A null order is skipped, so the content keeps its layout visibility until an
                // order arrives.
                if (order == null) return;
                scrollView.setVisibility(View.VISIBLE);
                // The delivery button is shown only together with the order content, so shipping
                // cannot be started before the detail loads.
                delivery.setVisibility(View.VISIBLE);
                orderNo.setText("订单编号：" + order.order_no);
                StringUtils.Builder builder = StringUtils.createBuilder();
                builder.appendIfNotEmpty(order.accept_name);
                builder.prependIfNotEmpty(order.accept_mobile, "    ");
                name.setText(builder.build());
                address.setText(order.accept_address);
                remark.setText("备注：" + StringUtils.defaultIfEmpty(order.note, "无"));
            }
        });
        vm.getProductsWithImei().observe(this, new Observer<List<MallOrderListResponse.ResOrderProductWithImei>>() {
            @Override
            public void onChanged(List<MallOrderListResponse.ResOrderProductWithImei> products) {
                // The adapter receives the view model's list, IMEIs included, each time it
                // changes.
                adapter.setData(products);
            }
        });
        vm.getDeliveryType().observe(this, new Observer<Byte>() {
            @Override
            public void onChanged(@Nullable Byte type) {
                if (type == null) return;
                // Each button is selected only when the type matches it.
                express.setSelected(type == DeliveryType.EXPRESS);
                pickup.setSelected(type == DeliveryType.PICKUP);
                onSite.setSelected(type == DeliveryType.ON_SITE);
                // The company and tracking number inputs are shown only for express delivery.
                expressLayout.setVisibility(type == DeliveryType.EXPRESS ? View.VISIBLE : View.GONE);
            }
        });
        vm.selectedExpress.observe(this, new Observer<ExpressCompaniesResponse.Data>() {
            @Override
            public void onChanged(@Nullable ExpressCompaniesResponse.Data data) {
                // A null selection shows the 请选择快递公司 prompt.
                companyName.setText(data == null ? "请选择快递公司" : data.freight_name);
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // A null value counts as not loading.
                progress.setVisibility(loading != null && loading ? View.VISIBLE : View.GONE);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState state) {
                if (state == null) return;
                // State type 2 toasts its payload, as a string resource when it is an Integer or
                // as text when it is a String. Type 5 toasts 发货成功 and closes the screen, and other
                // types are ignored.
                if (state.type == 2) {
                    if (state.payload instanceof Integer) {
                        ToastUtils.showToastResource((Integer) state.payload);
                    } else if (state.payload instanceof String) {
                        ToastUtils.showMessage((String) state.payload);
                    }
                } else if (state.type == 5) {
                    ToastUtils.showMessage("发货成功");
                    finish();
                }
            }
        });
    }

    /**
     * Row whose IMEI scan is pending; -1 until the first onGetImei, so no result matches before
     * then.
     */
    public int imeiPosition = -1;

    @Override
    public void onGetImei(int position, MallOrderListResponse.ResOrderProductWithImei item) {
        imeiPosition = position;
        // The row position doubles as the request code, which onActivityResult compares with
        // imeiPosition.
        ScanCodeActivity.start(this, getString(R.string.cashier_v2_scansn_input_hint), getString(R.string.cashier_v2_scansn_text), position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results without an Intent change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        String result = data.getStringExtra("data");
        // The tracking-number code is checked first, so only other codes reach the IMEI branch.
        if (requestCode == REQ_SCAN_NUMBER) {
            number.setText(result);
        } else if (requestCode == imeiPosition) {
            // requestCode equals the row position here, so the scanned text goes to that row.
            vm.setImei(requestCode, result);
        }
    }

    @Override
    public SelectDialog.Data getSelectedData() {
        // The dialog reads the current choice straight from the view model.
        return vm.selectedExpress.getValue();
    }

    @Override
    public void onSelect(SelectDialog.Data data) {
        // The cast requires that the dialog hands back one of the express companies offered by
        // getSelectiveData.
        vm.selectedExpress.setValue((ExpressCompaniesResponse.Data) data);
    }

    @Override
    public LiveData<List<SelectDialog.Data>> getSelectiveData() {
        // A new MediatorLiveData on every call: it mirrors vm.expressCompanies, copying each list
        // into a new ArrayList of SelectDialog.Data, and passes null on as null. As with any
        // MediatorLiveData, the source is only followed while the result has an active observer.
        final MediatorLiveData<List<SelectDialog.Data>> liveData = new MediatorLiveData<>();
        liveData.addSource(vm.expressCompanies, new Observer<List<ExpressCompaniesResponse.Data>>() {
            @Override
            public void onChanged(List<ExpressCompaniesResponse.Data> data) {
                liveData.setValue(data == null ? null : new ArrayList<SelectDialog.Data>(data));
            }
        });
        return liveData;
    }
}
