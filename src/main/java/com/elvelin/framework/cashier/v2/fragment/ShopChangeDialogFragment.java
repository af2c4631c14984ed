/*
 * Shows a dialog where the user picks one shop from a list, with the shop matching the current one
 * checked in advance. The chosen shop goes to a listener if one is set, and otherwise to the
 * application-wide shop value. newInstance packs the title, the shop list, the current shop and
 * the two button labels into the fragment arguments. onCreateView inflates and binds the views,
 * and onViewCreated reads the arguments, resets each entity's checked and isCurrent flags,
 * installs the adapter and a click handler that keeps one entry checked, and caps the list height
 * after layout. confirm reads the adapter's list, so it depends on onViewCreated having run with
 * arguments present.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.cashier.v2.adapter.SaleShopsAdapter;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.util.AppUtil;

import java.io.Serializable;
import java.util.List;

public class ShopChangeDialogFragment extends AppDialogFragment {
    public interface OnConfirmListener{
        void onConfirm(ShopsEntity entity);
    }

    public static ShopChangeDialogFragment newInstance(String title, List<ShopsEntity> shopsEntities,ShopsEntity shopsEntity,String confirm,String cancel) {
        ShopChangeDialogFragment fragment = new ShopChangeDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        // The list must be a Serializable implementation such as ArrayList, otherwise this cast
        // throws ClassCastException.
        args.putSerializable("shopsEntities", (Serializable) shopsEntities);
        args.putSerializable("shopsEntity", shopsEntity);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When null, confirm() publishes the chosen shop to the global data's getShop() value instead.
     */
    public OnConfirmListener confirmListener;

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @BindView(R.id.title)
    public TextView title;
    @BindView(android.R.id.list)
    public ListView mListView;
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.cancel)
    public TextView cancel;

    @OnClick(R.id.cancel)
    public void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Publishes only the first checked entry; if nothing is checked, nothing is published but
        // the dialog still closes. adapter is assigned only in onViewCreated, and only when
        // arguments exist.
        List<ShopsEntity> shopsEntities = adapter.getList();
        for (ShopsEntity entity: shopsEntities) {
            if (entity.checked) {
                if (confirmListener != null)
                    confirmListener.onConfirm(entity);
                else
                    ((MaisidiApplication)getContext().getApplicationContext()).getGlobalData().getShop().setValue(entity);
                break;
            }
        }
        dismiss();
    }

    public SaleShopsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the content view is attached, or requesting the window feature fails.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // Inflating with a null root means the layout's root layout parameters are ignored.
        View view = inflater.inflate(R.layout.fragment_dialog_shop_change, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null)
            return;
        title.setText(getArguments().getString("title"));
        confirm.setText(getArguments().getString("confirm"));
        cancel.setText(getArguments().getString("cancel"));
        // The deserialized entities are changed in place below, so their flags reflect this
        // dialog's preselection.
        List<ShopsEntity> shopsEntities = (List<ShopsEntity>) getArguments().getSerializable("shopsEntities");
        ShopsEntity currentShop = (ShopsEntity) getArguments().getSerializable("shopsEntity");
        for (int i =0;i<shopsEntities.size();i++) {
            ShopsEntity entity = shopsEntities.get(i);
            // A match needs both ids non-empty and equal, so empty ids never preselect; with
            // current id "A" and list ids "A", "B", "", only the first becomes checked and
            // current.
            if (!TextUtils.isEmpty(entity.shopkeeperid) && currentShop != null && !TextUtils.isEmpty(currentShop.shopkeeperid) && TextUtils.equals(entity.shopkeeperid, currentShop.shopkeeperid)) {
                shopsEntities.get(i).checked = true;
                shopsEntities.get(i).isCurrent = true;
            } else {
                shopsEntities.get(i).isCurrent = false;
                shopsEntities.get(i).checked = false;
            }
        }
        adapter = new SaleShopsAdapter(getActivity(), shopsEntities);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every entry before checking the tapped one, so at most one entry is
                // checked at a time.
                for (int i = 0; i < adapter.getList().size(); i++)
                    adapter.getList().get(i).checked = false;
                adapter.getList().get(position).checked = true;
                adapter.notifyDataSetChanged();
            }
        });

        // Posting defers the work until after layout, so getHeight returns the measured list
        // height rather than 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The view may be destroyed before the posted runnable runs.
                if (getView() == null)
                    return;
                // Caps the list at screen height minus 200dp; on a 1920px screen where dpToPx
                // gives 600, a list measured at 1500 becomes 1320, and one at 900 stays 900.
                mListView.getLayoutParams().height = Math.min(mListView.getHeight(), getResources().getDisplayMetrics().heightPixels  - AppUtil.dpToPx(getView().getContext(),200));
                mListView.requestLayout();
            }
        });
    }
}
