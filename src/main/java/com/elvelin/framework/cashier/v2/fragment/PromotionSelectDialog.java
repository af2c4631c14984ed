/*
 * Bottom dialog that lets the cashier pick one promotion from a list and, for promotions whose
 * platform is "厂家", record a coupon code through ScanCouponCodeActivity first. newInstance puts
 * the list in the arguments and stores the listener in a static field. onViewCreated binds the
 * views, copies the argument list into promotions (or takes the saved-state list) and then builds
 * the RecyclerView adapter over it. Taps change isSelect on those copies, and a scan result writes
 * couponCode into the matching copy. confirm reports the first selected entry through the listener
 * and dismisses, so the host receives the dialog's copies rather than its own objects.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.cashier.v2.ScanCouponCodeActivity;
import com.elvelin.framework.cashier.v2.adapter.PromotionListAdapter;
import com.elvelin.framework.cashier.v2.response.entity.PromotionInfoEntity;
import com.selberix.rms.R;

import app.dialog.BottomDialog2;
import app.util.ToastUtils;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionSelectDialog extends BottomDialog2 implements PromotionListAdapter.PromotionClickListener{
    @BindView(R.id.close)
    public ImageView close;
    @BindView(R.id.recycle_view)
    public RecyclerView main_recyce_view;
    @BindView(R.id.confirm)
    public TextView confirm;
    public PromotionListAdapter adapter;
    public ArrayList<PromotionInfoEntity> promotions;
    /**
     * Static, so it is shared by every instance and outlives a re-created dialog; each newInstance
     * call replaces it, and a null listener makes both callbacks silent.
     */
    public static PromotionDialogListener dialogListener;

    /**
     * The list is cast to Serializable, so a List implementation that is not serializable throws
     * ClassCastException here; a null list ends up as an empty promotions list in initData.
     */
    public static PromotionSelectDialog newInstance(List<PromotionInfoEntity> promotions,PromotionDialogListener dialogListener) {
        PromotionSelectDialog.dialogListener =dialogListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("promotion", (Serializable) promotions);
        PromotionSelectDialog dialog = new PromotionSelectDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Must run after promotions is final for this view (initData plus any saved-state restore),
     * because the adapter is filled from that field here; later edits reach the screen only
     * through further setPromotions calls.
     */
    public final void setupRecyclerView(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        main_recyce_view.setLayoutManager(layoutManager);
        adapter = new PromotionListAdapter(getContext(), this);
        main_recyce_view.setAdapter(adapter);
        adapter.setPromotions(promotions);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }
    /**
     * The loop stops at the first entry with isSelect set, so only one selectCallBack fires even
     * if the incoming data had several flags set. If none is selected, a toast asks for a choice
     * and the dialog stays open.
     */
    @OnClick(R.id.confirm)
    public void confirm(){
        PromotionInfoEntity returnPromotion =null;
        for (PromotionInfoEntity promotion:promotions) {
            if(promotion.isSelect){
                if(dialogListener!=null){
                    dialogListener.selectCallBack(promotion);
                }
                returnPromotion=promotion;
                break;
            }
        }
        if(returnPromotion==null){
            ToastUtils.showMessage("请选择优惠方式！");
        }else{
            dismiss();
        }

    }

    /**
     * Called by the adapter. It starts the scanner only when platform equals "厂家", so platform
     * must be non-null. It passes promotionNo so that onActivityResult can match the result back,
     * and it uses request code 1011, the only code that onActivityResult handles.
     */
    @Override
    public void goScan(PromotionInfoEntity promotion) {
        if(promotion.platform.equals("厂家")){
            startActivityForResult(new Intent(getActivity(),ScanCouponCodeActivity.class).putExtra("promotionNo",promotion.promotionNo),1011);
        }
    }

    /**
     * Builds new entities field by field, so isSelect and couponCode changes made in the dialog
     * never touch the entries held in the arguments bundle. A missing or null argument list yields
     * an empty list.
     */
    public final void initData(){
        List<PromotionInfoEntity> data = (List<PromotionInfoEntity>) getArguments().getSerializable("promotion");
        promotions= new ArrayList<>();
        if(data!=null){
            for (PromotionInfoEntity promotion:data){
                PromotionInfoEntity newPromotion = new PromotionInfoEntity();
                newPromotion.name=promotion.name;
                newPromotion.promotionNo=promotion.promotionNo;
                newPromotion.platform=promotion.platform;
                newPromotion.type=promotion.type;
                newPromotion.typeText=promotion.typeText;
                newPromotion.linenum=promotion.linenum;
                newPromotion.time=promotion.time;
                newPromotion.isSelect=promotion.isSelect;
                newPromotion.couponCode=promotion.couponCode;
                newPromotion.cutprice=promotion.cutprice;
                promotions.add(newPromotion);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Ignores anything but RESULT_OK with request 1011, and returns early when the scanned code is
     * empty or absent. The code is written into every entry whose promotionNo equals the returned
     * one, because the loop does not break, and pinfo ends as the last match. For example, a
     * result of promotionNo "P1" with code "X" sets P1.couponCode to "X", refreshes the list and
     * calls inputCouponCodeCallBack(P1). isSelect is not set here, so the user still has to tap
     * the entry to choose it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1011:
                String couponCode = null;
                String promotionNo = "";
                if (data.hasExtra("code")) {

                    couponCode = (String) data.getStringExtra("code");
                }
                if (data.hasExtra("promotionNo")) {
                    promotionNo = (String) data.getStringExtra("promotionNo");
                }
                if (StringUtils.isEmpty(couponCode)) {
                    return;
                }
                PromotionInfoEntity pinfo = null;
                for (PromotionInfoEntity promotion:promotions){
                    if (promotion.promotionNo.equals(promotionNo)) {
                        promotion.couponCode = couponCode;
                        pinfo = promotion;
                    }
                }
                adapter.setPromotions(promotions);
                if(dialogListener!=null && pinfo!= null){
                    dialogListener.inputCouponCodeCallBack(pinfo);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupWindow();
        return inflater.inflate(R.layout.promotion_select_list, container, false);
    }

    /**
     * Saving the working list keeps selections and scanned codes across re-creation; the argument
     * copies alone would bring back the initial flags.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "data" and read back in onViewCreated in place of the argument copies.
        outState.putSerializable("data", promotions);
    }

    /**
     * Views are bound first because setupRecyclerView uses main_recyce_view. initData always runs,
     * and a saved list then replaces its result, so restored state wins over the arguments.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        initData();
        if (savedInstanceState != null && savedInstanceState.getSerializable("data") != null) {
            promotions = (ArrayList<PromotionInfoEntity>) savedInstanceState.getSerializable("data");
        }
        setupRecyclerView();
    }

    /**
     * A "厂家" promotion without a coupon code cannot be selected; a non-cancelable alert instead
     * offers to open the scanner with request 1011. Otherwise every entry whose promotionNo equals
     * the tapped one is selected and the rest are cleared. For example, tapping P2 in [P1
     * selected, P2] leaves P1 false and P2 true.
     */
    @Override
    public void selectPromotion(PromotionInfoEntity promotion) {
        if(promotion.platform.equals("厂家") && (promotion.couponCode==null || promotion.couponCode.equals(""))){
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setMessage("请先录入厂家券码")
                    .setPositiveButton("去录入", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(getActivity(), ScanCouponCodeActivity.class).putExtra("promotionNo", promotion.promotionNo), 1011);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }else{
            for (PromotionInfoEntity promotionInfo:promotions){
                if (promotion.promotionNo.equals(promotionInfo.promotionNo)) {
                    promotionInfo.isSelect=true;
                }else{
                    promotionInfo.isSelect=false;
                }
            }
            adapter.setPromotions(promotions);
        }
    }

    /**
     * selectCallBack fires from confirm with the chosen entry; inputCouponCodeCallBack fires after
     * a scanned code has been stored on an entry.
     */
    public interface PromotionDialogListener{
        void selectCallBack(PromotionInfoEntity promotion);
        void inputCouponCodeCallBack(PromotionInfoEntity promotion);
    }
}
