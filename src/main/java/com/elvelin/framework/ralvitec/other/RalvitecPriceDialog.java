/*
 * Dialog showing a product's name, sale price and reward. On a first show, initData asks
 * RalviTecOrderRepo about the product named by the productId argument and stores the reply as
 * priceData, which updateViews renders. priceData is saved and restored across recreation, so the
 * request is not repeated. Back and confirm both dismiss the dialog; back first notifies a
 * Backable, which onActivityCreated finds on the host activity or among its fragments and requires
 * to exist.
 */
package com.elvelin.framework.ralvitec.other;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.ralvitec.repo.RalviTecProductPriceAndRewardRes;
import com.elvelin.framework.web.Backable;
import com.selberix.rms.R;

import app.ralvitec.repo.RalviTecOrderRepo;

import app.base.AppDialogFragment;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class RalvitecPriceDialog extends AppDialogFragment {
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.reward)
    public TextView reward;
    @BindView(R.id.price)
    public TextView price;

    public RalvitecPriceData priceData;

    public Backable backable;

    /**
     * productId is stored with putSerializable and read back with getString; this works because
     * the value under the key is a String.
     */
    public static RalvitecPriceDialog newInstance(String productId) {
        Bundle args = new Bundle();
        args.putSerializable("productId", productId);
        RalvitecPriceDialog fragment = new RalvitecPriceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Notifies the Backable before dismissing; confirm dismisses without notifying.
     */
    @OnClick(R.id.back)
    public void back() {
        if (backable != null) {
            backable.onBack();
        }

        dismiss();
    }

    /**
     * Tries the host activity first, then the fragment manager's fragments in order, and takes the
     * first Backable found. If none is found it throws, so a host without one fails as soon as
     * this dialog attaches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof Backable) {
            backable = (Backable) activity;
        } else if (activity != null) {
            final List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (final Fragment fragment : fragments) {
                    if (fragment instanceof Backable) {
                        backable = (Backable) fragment;
                        break;
                    }
                }
            }
        }

        if (backable == null) {
            throw new RuntimeException("所依附的Activity或其管理的fragment至少有一个实现Backable接口作为回调");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Window window = dialog.getWindow();
        // Replaces the dialog window's default background with the transparent drawable resource.
        window.setBackgroundDrawableResource(R.drawable.transparent);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ralvitec_price, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Restored data skips the request. A priceData saved as null, because no reply had arrived
        // yet, reads back as null and starts a fresh request.
        RalvitecPriceData data = savedInstanceState == null ? null : (RalvitecPriceData) savedInstanceState.getSerializable("data");
        if (data == null) {
            initData();
        } else {
            setPriceData(data);
        }
    }

    public final void initData() {
        // Observed with this fragment as the lifecycle owner, so a reply that arrives after it is
        // destroyed is not delivered. A success whose Data is null yields a null priceData, which
        // updateViews handles.
        RalviTecOrderRepo.getProductPriceAndReward(getArguments().getString("productId"))
                .observe(this, new Observer<RalviTecProductPriceAndRewardRes>() {
                    @Override
                    public void onChanged(@Nullable RalviTecProductPriceAndRewardRes data) {
                        if (data == null) {
                            ToastUtils.showToastResource(R.string.requesterror);
                        } else if (data.isSuccess()) {
                            setPriceData(toPriceData(data.Data));
                        } else {
                            ToastUtils.showMessage(data.Message);
                        }
                    }
                });
    }

    /**
     * Maps null Data to null, so priceData stays null rather than becoming an object with empty
     * fields.
     */
    public final RalvitecPriceData toPriceData(RalviTecProductPriceAndRewardRes.Data data) {
        return data == null ? null : new RalvitecPriceData(data);
    }

    public final void setPriceData(RalvitecPriceData priceData) {
        this.priceData = priceData;
        updateViews();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        dismiss();
    }

    /**
     * All three texts are rebuilt on every call. With null priceData, the name is set to null and
     * no value is formatted for price or reward.
     */
    public final void updateViews() {
        name.setText(priceData == null ? null : priceData.name);
        StringUtils.Builder priceBuilder = StringUtils.createBuilder();
        priceBuilder.prependIfNotEmpty(priceData == null ? null : NumberFormatter.formatTwoDecimals(priceData.price), "￥");
        price.setText(priceBuilder.build());
        StringUtils.Builder rewardBuilder = StringUtils.createBuilder();
        rewardBuilder.prependIfNotEmpty(priceData == null ? null : NumberFormatter.formatTwoDecimals(priceData.reward), "￥");
        reward.setText(rewardBuilder.build());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // priceData may be null here; onViewCreated treats a null read as not yet loaded and
        // requests again.
        outState.putSerializable("data", priceData);
    }

    /**
     * Serializable for onSaveInstanceState; price and reward stay strings and are formatted only
     * in updateViews.
     */
    public static class RalvitecPriceData implements Serializable {

        public String name;
        public String price;
        public String reward;

        /**
         * A null Data leaves all three fields null; toPriceData never passes null, but the
         * constructor also guards against it.
         */
        public RalvitecPriceData(RalviTecProductPriceAndRewardRes.Data data) {
            if (data != null) {
                name = data.ProductName;
                price = data.SalePrice;
                reward = data.commission;
            }
        }
    }
}
