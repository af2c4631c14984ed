/*
 * Runs a shopping cart screen: a pull-to-refresh list of products grouped by brand, a select-all
 * toggle, a running total and balance, and one button that either places an order or deletes the
 * selection, depending on edit mode. The cart state lives in a ProductCartViewModel scoped to the
 * host activity. The fragment observes its brand list, summary and edit flag, and pushes user
 * edits back into it. Lifecycle order matters here. onViewCreated binds the views and builds the
 * adapter before onActivityCreated registers the observers that write into them. The refresh
 * listener reads repository, which is set only in onActivityCreated.
 */
package com.elvelin.framework.co_user.shop_cart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.co_user.order.order_confirm.OrderConfirmActivity;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.co_user.products_prices.ProductCountChangeListener;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.cart.CartViewModel;
import app.cart.viewmodel.ProductCartViewModel;
import app.util.ImageUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class ShopCartFragment extends Fragment implements ShopCartAdapter.OnDataChangedListener, ProductCountChangeListener {

    /**
     * Created in initList and filled by the brand list observer. It reports row edits back through
     * this fragment, which serves as both of its listeners.
     */
    public ShopCartAdapter adapter;
    public GlobalData globalData;
    /**
     * The application-wide cart object taken from GlobalData in onActivityCreated, and null before
     * then. It supplies the balance and the reload used by pull-to-refresh.
     */
    public CartViewModel repository;
    /**
     * Obtained with the activity as scope, so every fragment of that activity asking for
     * ProductCartViewModel gets the same instance and the same cart state.
     */
    public ProductCartViewModel viewModel;
    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.balance)
    public TextView balance;
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.edit)
    public TextView edit;
    @BindView(R.id.indicator)
    public ImageView indicator;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;

    @OnClick(R.id.all)
    public void all() {
        // Reads the current snapshots instead of observing them. If the brand list has not been
        // loaded yet, the tap does nothing.
        List<BrandProducts> listBrands = viewModel.getBrandProducts().getValue();
        ProductCartViewModel.CartSummary sum = viewModel.getSummary().getValue();
        if (listBrands == null)
            return;
        // Uncheck everything when all are checked, otherwise check everything
        for (BrandProducts brandProducts : listBrands) {
            List<Product> products = brandProducts.products;
            if (products == null)
                continue;
            for (Product product : products)
                if (product instanceof CartProduct)
                    ((CartProduct) product).checked = sum == null || !sum.allChecked;
        }
        // The flags were changed inside the existing list, so that same list is handed back to the
        // view model through onDataChanged. Nothing else in this method signals the change.
        onDataChanged();
    }

    public void initList() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRepository(ShopCartFragment.this).loadCurrentProducts();
                // The spinner is cleared right away rather than when loadCurrentProducts finishes,
                // so it does not track the reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The adapter receives this fragment twice, as its data-changed listener and as its
        // count-change listener, plus the GlobalData from the application context.
        adapter = new ShopCartAdapter(this, this, ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        final ProductCartViewModel.CartSummary sum = viewModel.getSummary().getValue();
        // Nothing happens until a summary has been published.
        if (sum == null)
            return;
        // An empty or missing selection shows a toast and stops here, in both modes.
        if (sum.brands == null || sum.brands.size() == 0) {
            ToastUtils.showMessage("未选择商品");
            return;
        }
        // A null edit flag is treated as normal mode.
        Boolean isEdit = viewModel.getEditMode().getValue();
        if (isEdit != null && isEdit) {
            new AlertDialog.Builder(getActivity()).setMessage("确定删除选中的商品？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewModel.checkAllProducts();
                }
            }).setNegativeButton(R.string.cancel, null).show();
        } else {
            // Collect products whose count exceeds the stock
            List<Product> productsWarehouse = null;
            for (BrandProducts b : sum.brands) {
                List<Product> products = b.products;
                for (Product product : products) {
                    // Count and stock are strings compared as decimals. A product is listed only
                    // when its count is strictly greater, so count 5 against stock 3 is listed
                    // while 3 against 3 is not.
                    if (NumberFormatter.parseDecimal(product.count).compareTo(NumberFormatter.parseDecimal(product.stock)) > 0) {
                        // The list is created only at the first over-stock product, so it stays
                        // null when every product fits.
                        if (productsWarehouse == null)
                            productsWarehouse = new ArrayList<>();
                        productsWarehouse.add(product);
                    }
                }
            }
            // Any over-stock product blocks the order: the dialog lists their names one per line
            // and offers only a cancel button. The order screen opens only when every selected
            // product fits, and it receives the summary's brands and null.
            if (productsWarehouse != null && productsWarehouse.size() > 0) {
                StringBuilder str = new StringBuilder();
                for (Product p : productsWarehouse) {
                    str.append(p.name).append("\n");
                }
                new AlertDialog.Builder(getActivity()).setTitle("以下产品库存可能不足").setMessage(str).setNegativeButton(R.string.cancel, null).show();
            } else
                OrderConfirmActivity.start(getContext(), sum.brands, null);
        }
    }

    @OnClick(R.id.edit)
    public void edit() {
        // The label and button restyle follow from the edit mode observers registered in
        // onActivityCreated.
        viewModel.toggleEditMode();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        globalData = ((MaisidiApplication) getActivity().getApplication()).getGlobalData();
        repository = globalData.cartViewModel;
        // onActivityCreated runs after onViewCreated, so the bound views and the adapter exist
        // before any observer below can fire. Each observer uses the view lifecycle owner, so it
        // stops when the view is destroyed.
        viewModel = ViewModelProviders.of(getActivity()).get(ProductCartViewModel.class);
        viewModel.getEditMode().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value shows the normal-mode label.
                edit.setText(aBoolean != null && aBoolean ? "完成" : "编辑");
            }
        });
        viewModel.getBrandProducts().observe(getViewLifecycleOwner(), new Observer<List<BrandProducts>>() {
            @Override
            public void onChanged(@Nullable List<BrandProducts> brandProductses) {
                // Hides the soft keyboard before each list update, then swaps the new data into
                // the adapter.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                adapter.setData(brandProductses);
            }
        });
        viewModel.getSummary().observe(getViewLifecycleOwner(), new Observer<ProductCartViewModel.CartSummary>() {
            @Override
            public void onChanged(@Nullable ProductCartViewModel.CartSummary cartSummary) {
                // The select-all image follows allChecked. A null summary shows the same image as
                // allChecked being false.
                indicator.setImageResource(cartSummary != null && cartSummary.allChecked ? R.drawable.closehuabeid : R.drawable.closehuabeic);
                // The total line is shown only when at least one item is selected.
                if (cartSummary != null && cartSummary.count > 0) {
                    String prefix = "合计：￥";
                    SpannableStringBuilder builder = new SpannableStringBuilder(prefix + NumberFormatter.formatBigDecimal(cartSummary.total));
                    // The prefix is four characters, so the span starts at index 3, the currency
                    // sign, and covers the sign and the amount. The label before it keeps the
                    // view's own colour.
                    builder.setSpan(new ForegroundColorSpan(0xFF191A1C), 3, builder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                    amount.setText(builder);
                    amount.setVisibility(View.VISIBLE);

                } else {
                    amount.setVisibility(View.GONE);
                }
            }
        });
        // Combines edit mode and summary, so the confirm button is restyled whenever either one
        // changes.
        LD.combineTwo(viewModel.getEditMode(), viewModel.getSummary(), getViewLifecycleOwner(), new LD.OnChanged2<Boolean, ProductCartViewModel.CartSummary>() {
            @Override
            public void onChanged(@Nullable Boolean isEditMode, @Nullable ProductCartViewModel.CartSummary showing) {
                GradientDrawable drawable = new GradientDrawable();
                boolean isEdit = isEditMode != null && isEditMode;
                // In edit mode the fill is 0 and there is a 0.5dp outline. Otherwise the outline
                // colour is 0, and the fill colour depends on whether anything is selected.
                drawable.setColor(isEdit ? 0 : (showing != null && showing.count > 0) ? 0xFFFFD04B : 0xFFE0E0E0);
                drawable.setStroke(ImageUtils.dpToPx(getContext(), 0.5f), isEdit ? 0xFF191A1C : 0);
                // Half the declared layout height gives fully rounded ends; a 40px button gets a
                // 20px radius.
                drawable.setCornerRadius(confirm.getLayoutParams().height / 2);
                confirm.setBackground(drawable);
                // The order label carries the selected count, and falls back to 0 when there is no
                // summary.
                confirm.setText(isEdit ? "删除" : "下单（" + (showing != null ? showing.count : 0) + "）");
            }
        });
        repository.getBalanceLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty balance string hides the view. Otherwise the value is formatted to two
                // decimals inside parentheses.
                if (StringUtils.isEmpty(s)) {
                    balance.setVisibility(View.GONE);
                } else {
                    balance.setVisibility(View.VISIBLE);
                    balance.setText("（账户余额￥" + NumberFormatter.formatTwoDecimals(s) + "）");
                }
            }
        });
    }

    @Override
    public void onAdd(Product product) {
        // onAdd, onMinus and onNewCount only forward the row's request to the view model. The
        // brand list observer is the only place where the adapter is given new data.
        viewModel.increaseProduct(product);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_shop_cart, container, false);
    }

    @Override
    public void onDataChanged() {
        // Re-submits the current list object unchanged, so the view model receives edits made in
        // place, as all() makes them to the checked flags.
        viewModel.setBrandProducts(viewModel.getBrandProducts().getValue());
    }

    @Override
    public void onMinus(Product product) {
        viewModel.removeProduct(product);
    }

    @Override
    public void onNewCount(Product product, int newCount) {
        viewModel.updateCount(product, newCount);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before initList, which uses swipeRefreshLayout and rv.
        ButterKnife.bind(this, view);
        initList();
    }

    /**
     * Returns the field as it is, so the result is null until onActivityCreated has run.
     */
    public static CartViewModel getRepository(ShopCartFragment fragment) {
        return fragment.repository;
    }

}
