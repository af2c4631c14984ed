/*
 * One page of coupons. It reads the coupon list, the optional current coupon and the available
 * flag from its arguments, then flags the list entry whose card_code matches the current coupon as
 * selected. The list is shown in a vertical RecyclerView through CouponAdapter, and any selection
 * from the adapter is forwarded to this fragment's own listener.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.adapter.CouponAdapter;
import com.elvelin.framework.cashier.v2.listener.OnSelectListener;
import com.elvelin.framework.cashier.v2.response.entity.CouponEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;

import java.io.Serializable;
import java.util.List;

public class SelectCouponSubFragment extends BaseFragment {

    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;

    public SelectCouponSubFragment() {

    }

    /**
     * cardlist is cast to Serializable, so a non-serializable List throws ClassCastException. It
     * must be non-null whenever couponEntity is given, because onViewCreated then iterates it.
     */
    public static SelectCouponSubFragment newInstance(List<CouponEntity> cardlist, CouponEntity couponEntity, boolean available) {

        SelectCouponSubFragment fragment = new SelectCouponSubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) cardlist);
        if(couponEntity != null){
            bundle.putSerializable("couponEntity", couponEntity);
        }
        bundle.putBoolean("isAvailable", available);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set by the parent after newInstance and not kept in the arguments; when it is null, adapter
     * selections are dropped.
     */
    public OnSelectListener selectListener;

    public void setOnSelectListener(OnSelectListener selectListener) {

        this.selectListener = selectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_cashier_v2_select_coupon_sub, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<CouponEntity> cardList = (List<CouponEntity>) getArguments().getSerializable("list");

        CouponEntity couponEntity = null;
        if (getArguments().containsKey("couponEntity")) {
            couponEntity = (CouponEntity) getArguments().getSerializable("couponEntity");
        }

        // A missing flag reads as false.
        boolean isAvailable = getArguments().getBoolean("isAvailable");

        // A match needs both card_codes non-empty and equal, and the loop stops at the first one.
        // For example, a current code "A2" with the list [A1, A2, A3] marks index 1.
        if(couponEntity != null) {
            for (int i = 0; i < cardList.size(); i++) {
                if (!TextUtils.isEmpty(couponEntity.card_code) && !TextUtils.isEmpty(cardList.get(i).card_code)
                        && TextUtils.equals(couponEntity.card_code, cardList.get(i).card_code)) {
                    cardList.get(i).selected = true;
                    break;
                }
            }
        }

        CouponAdapter adapter = new CouponAdapter(getActivity(), cardList, isAvailable);
        adapter.setSelectListener(new OnSelectListener() {

            @Override
            public void onSelect(CouponEntity couponEntity) {

                if(selectListener != null){
                    selectListener.onSelect(couponEntity);
                }

            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
