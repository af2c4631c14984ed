/*
 * Edits the per-SKU stock of one item passed in the "data" extra, listing its sku_items through
 * WelbeNixStockEditAdapter. On confirm, it compares each SKU's tmpQuantity with its Quantity and
 * sends only the changed rows through the repository's updateOuterStock. On success it sets
 * RESULT_OK and finishes after one second, and the list screen reloads on that result. The
 * progress view also serves as the in-flight flag that blocks repeated confirms.
 */
package com.elvelin.framework.light_store.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.light_store.order.entity.WelbeNixOuterListResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.welbenix.repo.WelbeNixRepoProvider;
import app.shared.data.GlobalData;
import app.image2.ImageLoader2;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WelbeNixStockEditActivity extends AppCompatActivity {
    @BindView(R.id.progress)
    public View progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_store_stock_edit);
        ButterKnife.bind(this);

        // initView runs first so the RecyclerView has its layout manager before initData sets the
        // adapter.
        initView();
        initData();
    }

    @BindView(R.id.img)
    public SimpleDraweeView img;
    @BindView(R.id.code)
    public TextView name, id, code;
    @BindView(R.id.rv)
    public RecyclerView rv;

    public WelbeNixOuterListResponse.OuterItem data;

    private void initView() {
        progress.setVisibility(View.GONE);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
    }

    private void initData() {
        // Filled from the item the list screen passed in onDetail.
        data = (WelbeNixOuterListResponse.OuterItem) getIntent().getSerializableExtra("data");
        ImageLoader2.loadScaled(img, data.DetailUrl, 100, 100, true);
        name.setText(data.Title);
        id.setText("商品ID:" + data.ItemId);
        StringUtils.Builder builder = StringUtils.createBuilder();
        builder.append("条形码：");
        builder.append(StringUtils.defaultIfEmpty(data.Barcode, "————"));
        code.setText(builder.build());
        // Edits are read back later from these same SKU objects through adapter.items.
        rv.setAdapter(new WelbeNixStockEditAdapter(data.sku_items));
    }

    /**
     * Returns null when there is no adapter or no rows, and an empty list when no quantity
     * differs. confirm stays silent on null and shows a toast on an empty list.
     */
    private List<ProductStockChange> getChangedProductStocks() {
        WelbeNixStockEditAdapter adapter = (WelbeNixStockEditAdapter) rv.getAdapter();
        if (adapter == null)
            return null;
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return null;
        }

        List<ProductStockChange> changes = new ArrayList<>(itemCount);
        for (int i = 0; i < itemCount; i++) {
            WelbeNixOuterListResponse.OuterSKUItem skuItem = adapter.items.get(i);
            // Both quantities are parsed as decimals and then cut to int. For example, tmpQuantity
            // "7" against Quantity "5" yields a change with quantity 7, while "5.9" against "5"
            // yields no change.
            int newQuantity = NumberFormatter.parseDecimal(skuItem.tmpQuantity).intValue();
            int originalQuantity = NumberFormatter.parseDecimal(skuItem.Quantity).intValue();
            if (originalQuantity != newQuantity) {
                // The change carries the new absolute quantity, not a difference. The item id
                // comes from the parent item.
                changes.add(new ProductStockChange(data.ItemId, skuItem.SkuId, skuItem.OuterId, skuItem.StoreId, newQuantity));
            }
        }
        return changes;
    }


    /**
     * One entry of the payload sent to updateOuterStock.
     */
    public static class ProductStockChange {
        public String itemId;
        public String skuId;
        public String outerId;
        public String storeId;
        public int quantity;

        public ProductStockChange(String itemId, String skuId, String outerId, String storeId, int quantity) {
            this.itemId = itemId;
            this.skuId = skuId;
            this.outerId = outerId;
            this.storeId = storeId;
            this.quantity = quantity;
        }
    }

    @OnClick
    public void close() {
        finish();
    }

    @OnClick
    public void confirm() {

        // A visible progress view means a request is in flight, so repeated taps are ignored.
        if (progress.getVisibility() == View.VISIBLE) {
            return;
        }
        List<ProductStockChange> changes = getChangedProductStocks();
        if (changes == null) {
            return;
        }
        if (changes.size() == 0) {
            ToastUtils.showMessage("没有发生库存改动");
            return;
        }

        // Shown before the request so a second tap returns early.
        progress.setVisibility(View.VISIBLE);

        // The seller id comes from the logged-in user and the shop id comes from the current
        // shop's shopkeeperid.
        GlobalData gd = ((MaisidiApplication) getApplication()).getGlobalData();
        UserEntity loginUser = gd.getUser().getValue();
        ShopsEntity shopEntity = gd.getShop().getValue();

        WelbeNixRepoProvider.getRepo().updateOuterStock(loginUser.getSeller_id(), shopEntity.shopkeeperid, changes)
                .observe(this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        // Hidden on any response, which allows confirm to run again.
                        progress.setVisibility(View.GONE);
                        // A null response is treated as a request error and shows the generic
                        // error string.
                        if (response == null) {
                            ToastUtils.showToastResource(R.string.requesterror);
                            return;
                        } else {
                            // The server's Message is shown for both success and failure; a
                            // failure stops here.
                            ToastUtils.showMessage(response.Message);
                            if (!response.isSuccess())
                                return;
                        }

                        // The result is set before the delayed finish, so the list screen sees
                        // RESULT_OK and reloads. The 1000 ms delay keeps this screen up for one
                        // second after the message.
                        setResult(RESULT_OK);
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                });
    }
}
