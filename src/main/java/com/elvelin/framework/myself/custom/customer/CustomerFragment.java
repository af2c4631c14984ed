/*
 * Shows a seller's customers in two tabs with pull-to-refresh and page-by-page loading, and passes
 * the favourite, remark-edit and remove actions from list rows to the presenter. A tab click or a
 * refresh calls initData, which resets paging and asks for page 1. Scrolling to the bottom of the
 * scroll view asks for page+1. The presenter answers through onGotData, showLoading, stopLoading
 * and onSetCustomerSuccess, which fill the adapter and keep the shared page, noMore and loading
 * flags and the footer in step. The presenter field must be set through setPresenter before any
 * request is made.
 */
package com.elvelin.framework.myself.custom.customer;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.GetCustomersRes;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.selberix.rms.R;

import app.util.UserEntityStore;
import app.repository.RepositoryProvider;
import app.ui.swipe.SwipeTouchCallback;
import h.a.a.t0.customer.presenter.CustomerPresenter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerFragment extends BaseMvpFragment implements CustomerContract.View {
    public CustomerContract.Presenter presenter;
    @BindView(R.id.swipeRefreshLayout)
    public PtrClassicFrameLayout swipeRefreshLayout;
    @BindView(R.id.llyt_customer_num)
    public LinearLayout llyt_customer_num;
    @BindView(R.id.customer_num)
    public TextView customer_num;
    @BindView(R.id.customer_num_tv)
    public TextView customer_num_tv;
    @BindView(R.id.llyt_customer_num2)
    public LinearLayout llyt_customer_num2;
    @BindView(R.id.customer_num2)
    public TextView customer_num2;
    @BindView(R.id.customer_num2_tv)
    public TextView customer_num2_tv;
    @BindView(R.id.line)
    public View line;
    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;
    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.footerview)
    public View footerView;

    public CustomerAdapter adapter;
    public ItemTouchHelperExtension itemTouchHelper;
    public ItemTouchHelperExtension.Callback itemTouchCallback;
    public View footerProgress;
    public TextView footerText;
    /**
     * Set when a page comes back with fewer than 10 entries or none. It blocks further
     * scroll-triggered loads until initData clears it.
     */
    public boolean noMore;
    /**
     * True from showLoading(2) until the next stopLoading. While true, the scroll listener sends
     * no new request and the footer shows its loading text.
     */
    public boolean loading;
    /**
     * Selected tab: 0 highlights the first tab, while 1 and 2 both highlight the second. loadData
     * maps this value to a request type.
     */
    public int tabType;
    /**
     * Last page number recorded by onGotData; 0 means nothing is loaded yet, so the next request
     * asks for page 1.
     */
    public int page = 0;
    public UserEntity user;

    /**
     * Closes the hosting activity; the view binding attaches this to the close view.
     */
    @OnClick
    public void onFinish() {
        getActivity().finish();
    }

    /**
     * First tab: highlights it and reloads from page 1, which loadData sends as request type 1.
     */
    @OnClick(R.id.llyt_customer_num)
    public void comprehensive() {
        selectTab(0);
        initData();
    }

    /**
     * Second tab: uses tab type 2, so requests go out with type 2, then reloads from page 1.
     */
    @OnClick(R.id.llyt_customer_num2)
    public void order() {
        selectTab(2);
        initData();
    }

    /**
     * Sets text colour, left icon and indicator position for the chosen tab. Types 1 and 2 both
     * count as the second tab; any other value besides 0 leaves both tabs gray and moves the
     * indicator to the first position.
     */
    public void selectTab(int type) {
        this.tabType = type;
        int blue = ContextCompat.getColor(getContext(), R.color.custom_blue);
        int gray = ContextCompat.getColor(getContext(), R.color.custom_gray);
        customer_num_tv.setTextColor(type == 0 ? blue : gray);
        customer_num2_tv.setTextColor(type == 1 || type == 2 ? blue : gray);

        Drawable num_drawable = getResources().getDrawable(R.drawable.dxm_aer_ico_client_number);
        Drawable num_drawable_gray = getResources().getDrawable(R.drawable.dxm_aer_ico_client_number_gray);
        customer_num_tv.setCompoundDrawablesWithIntrinsicBounds(type == 0 ? num_drawable : num_drawable_gray, null, null, null);
        Drawable num2_drawable = getResources().getDrawable(R.drawable.dxm_aer_ico_client_bill);
        Drawable num2_drawable_gray = getResources().getDrawable(R.drawable.dxm_aer_ico_client_bill_gray);
        customer_num2_tv.setCompoundDrawablesWithIntrinsicBounds(type == 1 || type == 2 ? num2_drawable : num2_drawable_gray, null, null, null);
        moveIndicator(type == 1 || type == 2 ? 1 : 0);
    }

    /**
     * 指示器移动
     *
     * @param index 指示器处于哪个tab
     */
    public final void moveIndicator(final int index) {
        // The running animation is kept in the view's tag. Cancelling it first stops two animators
        // from writing the same margin when tabs are tapped quickly.
        if (line.getTag() instanceof ValueAnimator) {
            ((ValueAnimator) line.getTag()).cancel();
        }

        final ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        final ViewGroup.MarginLayoutParams marginLayoutParams;
        // If the params carry no margins, a margin-capable copy is made, and the update listener
        // installs that copy on the view.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        // The indicator is as wide as the first tab (set in initViews), so index 1 moves it one
        // tab width. For example, with width 360 it slides from margin 0 to 360 over 200 ms, and
        // index 0 slides it back to 0.
        int to = index * line.getWidth();
        ValueAnimator ofInt = ValueAnimator.ofInt(marginLayoutParams.leftMargin, to).setDuration(200);
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Writes both the left and the start margin, then reassigns the params so every
                // frame requests a new layout.
                marginLayoutParams.leftMargin = value;
                marginLayoutParams.setMarginStart(value);
                line.setLayoutParams(marginLayoutParams);
            }
        });
        line.setTag(ofInt);
        ofInt.start();
    }

    @Override
    public CustomerContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(CustomerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Presenter, user and adapter are created once per fragment instance, before any view exists,
     * so a recreated view reuses them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructed presenter is not kept here; the presenter field is only assigned in
        // setPresenter.
        new CustomerPresenter(this, RepositoryProvider.createRepository(getContext()));
        // The user is read once; every request and row action below uses this object's seller id.
        user = UserEntityStore.loadUserEntity();
        adapter = new CustomerAdapter(getActivity());
        adapter.setActionListener(new CustomerAdapter.ActionListener() {

            @Override
            public void collect(Customer customer) {
                presenter.collect(user.getSeller_id(), customer);
            }

            @Override
            public void edit(final Customer customer) {
                // The dialog starts with the customer's name field, which the response constructor
                // fills from remarks. The trimmed text it returns goes to the presenter together
                // with the same customer object.
                ModifyCustomerRemarkDialog.newInstance(customer.name, new ModifyCustomerRemarkDialog.OnSaveListener() {
                    @Override
                    public void onSave(String newVal) {
                        presenter.edit(user.getSeller_id(), customer, newVal);
                    }
                }).show(getChildFragmentManager(), "");
            }

            @Override
            public void remove(Customer customer) {
                presenter.remove(user.getSeller_id(), customer);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sellers_customer, container, false);
        // Binding fills every @BindView field and click handler, so initViews and initData may
        // only run after this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before the first load, so the footer views exist by the time results
        // arrive.
        initViews();
        initData();
    }

    public void initViews() {
        swipeRefreshLayout.setLastUpdateTimeRelateObject(this);
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only while the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();

                // The header is closed right away, without waiting for the reply to the request
                // initData started.
                swipeRefreshLayout.refreshComplete();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // The enclosing NestedScrollView does the scrolling, and its scroll listener below drives
        // paging.
        mRecyclerView.setNestedScrollingEnabled(false);

        // 设置Adapter
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Row swipe gestures come from this helper, and the adapter receives the same helper
        // instance.
        itemTouchCallback = new SwipeTouchCallback<Customer>(true);
        itemTouchHelper = new ItemTouchHelperExtension(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        adapter.setItemTouchHelper(itemTouchHelper);

        footerProgress = footerView.findViewById(R.id.progressbar);
        footerText = footerView.findViewById(R.id.tv);
        // With content height 2000 and viewport 800, a load fires once scrollY reaches 1200. The
        // loading and noMore flags stop further calls while a load is marked pending or after a
        // short page.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom of the scroll content: load the next page
                if (!loading && !noMore && scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    loadMore(CustomerFragment.this);
                }
            }
        });

        // Posted so it runs after layout, when the first tab has a real width. The indicator takes
        // that width, which moveIndicator then uses as its step.
        line.post(new Runnable() {
            @Override
            public void run() {
                Log.e(getClass().getName(), "width：" + llyt_customer_num.getWidth());
                ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
                layoutParams.width = llyt_customer_num.getWidth();
                line.setLayoutParams(layoutParams);
            }
        });
    }

    public static void loadMore(CustomerFragment customerFragment) {
        customerFragment.loadData();
    }

    public final void loadData() {
        // Maps the tab to a request type: tab 1 sends 3, tab 2 sends 2, and 0 or any other value
        // sends 1. Pages hold 10 entries, so after page 2 has loaded this asks for page 3.
        int type = tabType == 1 ? 3 : tabType == 2 ? 2 : 1;
        presenter.getData(user.getSeller_id(), type, page + 1, 10);
    }

    public void initData() {
        // Resetting page makes the reply page 1, which onGotData treats as a replacement rather
        // than an append.
        page = 0;
        noMore = false;
        loadData();
    }

    public final void updateFooter() {
        // Lists under 10 items hide the whole footer. Otherwise the loading state takes priority
        // over the no-more state.
        if (adapter.getItemCount() < 10) {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        } else {
            if (loading) {
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.loadings);
            } else {
                if (noMore) {
                    footerProgress.setVisibility(View.GONE);
                    footerText.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.footerview_nomore);
                } else {
                    footerProgress.setVisibility(View.GONE);
                    footerText.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.footerview_more);
                }
            }
        }
    }

    @Override
    public void onGotData(int type, GetCustomersRes.Data data) {
        // A null payload leaves the list, counts, page and footer unchanged.
        if (data == null) {
            return;
        }
        // type is handled as the reply's page number: page 1 replaces the list and refreshes both
        // tab counts, and any other page is appended.
        if (type == 1) {
            customer_num.setText(data.Total);
            customer_num2.setText(data.numberOrder);
            adapter.setData(toCustomers(data.listdata));
        } else {
            adapter.addData(toCustomers(data.listdata));
        }
        // Storing it makes the next loadData ask for type+1.
        page = type;
        // A missing page, or one shorter than the request size of 10, marks the end; noMore stays
        // set until initData runs.
        if (data.listdata == null || data.listdata.size() < 10) {
            noMore = true;
        }
        updateFooter();
    }

    @Override
    public void onSetCustomerSuccess(int type, Customer customer) {
        // Type 3 only redraws, so any change must already be on the Customer objects the adapter
        // holds. Type 4 removes that customer, and other types change nothing.
        if (type == 3) {
            adapter.notifyDataSetChanged();
        } else if (type == 4) {
            adapter.removeItem(customer);
        }
    }

    /**
     * Converts response rows to list rows in the same order; null input returns null, not an empty
     * list.
     */
    public final List<Customer> toCustomers(List<GetCustomersRes.Customer> data) {
        List<Customer> customers = null;
        if (data != null) {
            customers = new ArrayList<>();
            for (GetCustomersRes.Customer customer : data) {
                customers.add(new Customer(customer));
            }
        }
        return customers;
    }

    @Override
    public void showLoading(int type) {
        // Type 2 marks a page load and shows progress in the footer; every other type shows the
        // progress dialog instead.
        if (type == 2) {
            loading = true;
            updateFooter();
        } else {
            showProgressDialog(getString(R.string.loading));
        }
    }

    @Override
    public void stopLoading(int type) {
        // hideProgressDialog is called for every type, including footer loads.
        hideProgressDialog();
        // loading is cleared whenever a request ends, whether or not it delivered data.
        if (loading) {
            loading = false;
            updateFooter();
        }
    }

    /**
     * Row model built from a response row or from plain values; Serializable, so it can be stored
     * in a Bundle or an Intent.
     */
    public static class Customer implements Serializable {
        /**
         * Kept when the response's state is missing or not a number.
         */
        public int state = 1;
        public String id;
        public String title;
        public String name;
        public String img;
        public String phone;
        public String date;
        public int num;
        public String tencent_id;

        /**
         * Builds a row without id, tencent_id or a parsed state; state keeps its default of 1.
         */
        public Customer(String img, String title, String name, String phone, String date, int num) {
            this.img = img;
            this.title = title;
            this.name = name;
            this.phone = phone;
            this.date = date;
            this.num = num;
        }

        public Customer(GetCustomersRes.Customer c) {
            id = c.customer_id;
            img = c.image;
            title = c.nick_name;
            name = c.remarks;
            phone = c.mobile;
            date = c.dataTime;
            tencent_id = c.tencent_id;
            try {
                // Keeps only the text before the first space, so "A B" becomes "A". If dataTime is
                // null, split throws, the exception is swallowed, and date stays null.
                date = c.dataTime.split(" ")[0];
            } catch (Exception e) {
            }
            num = 0;
            try {
                // A missing or non-numeric order count leaves 0, because parseInt(null) also
                // throws NumberFormatException.
                num = Integer.parseInt(c.orderCount);
            } catch (NumberFormatException e) {
            }
            try {
                // A state that does not parse keeps the default of 1.
                state = Integer.parseInt(c.state);
            } catch (NumberFormatException e) {
            }
        }
    }
}
