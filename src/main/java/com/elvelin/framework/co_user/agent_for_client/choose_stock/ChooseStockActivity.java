/*
 * Lets the user pick one stock from an organ's storage list and hands the pick to
 * ChooseOrganActivity.onSelectDone. Each of the three static starters puts some of the mode, organ
 * id and preset stock id into the Intent. onCreate reads them, takes the organ from the app's
 * shared cart state, and fills ChooseStockAdapter with that organ's storages and the id to show as
 * selected. Row taps change the adapter's stockId and confirm() reads that field back, so the
 * adapter holds the only selection state. Function mode hides the bottom bar, and the close view
 * is shown only in that mode.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetClientStateRes.Stock;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_organ.ChooseOrganActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.common.ui.SimpleTextWatcher;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择仓库
 */
public class ChooseStockActivity extends SuperActivity {

    /**
     * Mode values travel in the "mode" extra. A missing extra means MODE_GLOBAL, which is why
     * startWithOrganAndClient sets none.
     */
    public static final int MODE_GLOBAL = 0;
    public static final int MODE_LOCAL = 1;
    public static final int MODE_FUNCTION = 2;
    /**
     * Default read into function when the "function" extra is absent.
     */
    public static final int FUNCTION_NOTHING = 1;
    public GlobalData globalData;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.search)
    public View search;
    @BindView(R.id.input)
    public EditText input;
    @BindView(R.id.lv)
    public ListView lv;
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.layout)
    public View layout;
    @BindView(R.id.close)
    public View close;
    public ChooseStockAdapter adapter;
    /**
     * When empty or null, the cart state's current organ is used instead of a lookup by id.
     */
    public String organId;
    private int mode;
    private int function;

    /**
     * 以功能模式打开, 不返回结果
     */
    public static void startWithFunctionMode(Context context, int function) {
        // Started without ForResult, so no result code reaches the caller.
        context.startActivity(new Intent(context, ChooseStockActivity.class)
                .putExtra("mode", MODE_FUNCTION)
                .putExtra("function", function)
        );
    }

    /**
     * 按机构选择仓库
     */
    public static void startWithOrganAndClient(Activity activity, String organId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseStockActivity.class)
                .putExtra("organId", organId), requestCode
        );
    }

    /**
     * 本地模式选择仓库, 列表带"全部仓库"选项
     */
    public static void startWithLocalMode(Activity activity, String organId, String stockId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseStockActivity.class)
                .putExtra("mode", MODE_LOCAL)
                .putExtra("organId", organId)
                .putExtra("stockId", stockId), requestCode
        );
    }

    /**
     * Returns a new list whose head is a null row, which the adapter draws as all stocks. Null
     * input stays null so the caller's null check still holds. Example: [A, B] becomes [null, A,
     * B].
     */
    private List<Stock> addItemOfAllStock(List<Stock> stocks) {

        if (stocks == null) {
            return null;
        }

        List<Stock> res = new ArrayList<>(stocks.size() + 1);

        res.add(null); // 补充一个"全部仓库"
        res.addAll(stocks);

        return res;
    }

    @OnClick(R.id.close)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.confirm)
    public void confirm() {

        // Only global mode requires a pick. In local mode a null stockId is the all-stocks row and
        // is passed on as a valid choice.
        if (mode == MODE_GLOBAL && adapter.stockId == null) {
            ToastUtils.showMessage("没有选择仓库");
            return;
        }


        // The flag is true when an organ id was given or the mode is local. The stock id comes
        // from the adapter, where null means all stocks.
        ChooseOrganActivity.onSelectDone(this,
                StringUtils.isNotEmpty(organId) || mode == MODE_LOCAL ? true : false,
                null, null,
                adapter.stockId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_organ_client_stock);
        ButterKnife.bind(this);

        title.setText("选择仓库");
        search.setVisibility(View.GONE); // 搜索功能隐藏

        // 初始化参数
        mode = getIntent().getIntExtra("mode", MODE_GLOBAL);
        function = getIntent().getIntExtra("function", FUNCTION_NOTHING);
        close.setVisibility(mode == MODE_FUNCTION ? View.VISIBLE : View.GONE);

        // 过滤仓库
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is created further down. This only runs on later text changes, and
                // by then it exists.
                adapter.filterBy(s.toString().trim());
            }
        });


        adapter = new ChooseStockAdapter(this, mode, new ChooseStockAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Stock stock) {
                switch (function) {
                    default:
                        break;
                }
            }
        });

        lv.setAdapter(adapter);

        globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        organId = getIntent().getStringExtra("organId");

        CartState cartState = globalData.getCartState().getValue();
        // With an id, the organ must be found in the cart state. If it is not found, nothing is
        // loaded and the list stays empty.
        GetClientStateRes.Organ organ = StringUtils.isEmpty(organId) ? cartState.organ : cartState.findOrganById(organId);

        if (organ != null) {

            List<GetClientStateRes.Stock> stocks = organ.storages;

            if (stocks != null) {

                // 默认仓库

                GetClientStateRes.Stock defaultStock = cartState.stock;
                // Preselection depends on the mode. Function mode selects none, local mode uses
                // the caller's stockId extra, and global mode uses the cart's default stock id, or
                // none if the cart has no stock.
                adapter.setData(mode == MODE_LOCAL ? addItemOfAllStock(stocks) : stocks, // 增加全部仓库选项
                        mode == MODE_FUNCTION ? null :
                                (mode == MODE_LOCAL ? getIntent().getStringExtra("stockId") : // 传入仓库id
                                        (defaultStock == null ? null : defaultStock.storage_id)) // 找到默认仓库
                );

            }
        }

        // 功能模式下不显示底部按钮
        layout.setVisibility(mode == MODE_FUNCTION ? View.GONE : View.VISIBLE);

    }
}
