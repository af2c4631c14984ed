/*
 * A bottom dialog that lists the member's available e-coupons with check marks, tracking ticks as
 * coupon ids in checked, seeded from the already selected coupons. On confirm, the flag of every
 * available coupon is set from checked, and the ticked ones go to the listener in list order.
 * Close only dismisses; "get" dismisses and opens GetECouponFragment for the same member id. Build
 * it through newInstance, since onViewCreated reads the arguments without a null check.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.v2.response.entity.ECouponEntity;
import com.selberix.rms.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.dialog.BottomDialog2;
import app.util.MoneyFormat;

/**
 * Lets the cashier tick which of the member's e-coupons this sale uses; confirm passes the ticked
 * ones to the listener. "Get e-coupons" opens GetECouponFragment to add coupons by mobile number.
 */
public class SelectECouponFragment extends BottomDialog2 {

    /**
     * Receives the ticked coupons, which may be an empty list but is never null.
     */
    public interface OnSelectListener {
        void onSelect(List<ECouponEntity> list);
    }

    private OnSelectListener selectListener;
    /**
     * Replaced by the "available" argument in onViewCreated, and stays empty when that argument is
     * null.
     */
    private List<ECouponEntity> available = new ArrayList<>();
    /**
     * Ticked coupon ids, compared by value; an id here that no available coupon has is left out on
     * confirm.
     */
    private final List<Long> checked = new ArrayList<>();

    public static SelectECouponFragment newInstance(String memberId, List<ECouponEntity> available, List<ECouponEntity> selected) {
        SelectECouponFragment fragment = new SelectECouponFragment();
        Bundle args = new Bundle();
        args.putString("memberid", memberId);
        // Each list is put into a new ArrayList because putSerializable needs a Serializable value
        // and a plain List need not be one; a null list stays null.
        args.putSerializable("available", available == null ? null : new ArrayList<>(available));
        args.putSerializable("selected", selected == null ? null : new ArrayList<>(selected));
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupWindow();
        return inflater.inflate(R.layout.fragment_dialog_cashier_v2_select_ecoupon, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        List<ECouponEntity> list = (List<ECouponEntity>) args.getSerializable("available");
        if (list != null) {
            available = list;
        }
        // Only the ids of preselected coupons are kept, so a preselected coupon shows as ticked
        // only if an available coupon has the same cid.
        List<ECouponEntity> selected = (List<ECouponEntity>) args.getSerializable("selected");
        if (selected != null) {
            for (ECouponEntity entity : selected) {
                checked.add(entity.cid);
            }
        }
        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ECouponAdapter());
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is taken before dismiss, so the next dialog is shown through the
                // activity's manager rather than through this closing fragment.
                FragmentManager manager = getActivity().getSupportFragmentManager();
                dismiss();
                GetECouponFragment.newInstance(args.getString("memberid"))
                        .show(manager, GetECouponFragment.class.getName());
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With A, B and C available and B and C ticked, A.selected becomes false, B and C
                // become true, and the listener gets [B, C]; with nothing ticked it gets an empty
                // list.
                List<ECouponEntity> result = new ArrayList<>();
                for (ECouponEntity entity : available) {
                    if (checked.contains(entity.cid)) {
                        entity.selected = true;
                        result.add(entity);
                    } else {
                        entity.selected = false;
                    }
                }
                dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(result);
                }
            }
        });
    }

    private class ECouponAdapter extends RecyclerView.Adapter<ECouponHolder> {
        @NonNull
        @Override
        public ECouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ECouponHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dialog_cashier_v2_get_ecoupon_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ECouponHolder holder, int position) {
            final ECouponEntity entity = available.get(position);
            holder.name.setText(entity.show_name);
            holder.amount.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(entity.amount)));
            // The expiry line is blank when closedate or its Value is missing.
            holder.time.setText(entity.closedate == null || entity.closedate.Value == null ? "" : "有效期至 " + entity.closedate.Value);
            holder.check.setChecked(checked.contains(entity.cid));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps toggle only the id list, so no entity changes until confirm; closing
                    // without confirm leaves every coupon's flag as it was.
                    if (checked.contains(entity.cid)) {
                        checked.remove(entity.cid);
                    } else {
                        checked.add(entity.cid);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return available.size();
        }
    }

    private static class ECouponHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView time;
        final TextView amount;

        ECouponHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            amount = itemView.findViewById(R.id.amount);
            // The box only displays the state, so taps reach the row's listener.
            check.setClickable(false);
        }
    }
}
