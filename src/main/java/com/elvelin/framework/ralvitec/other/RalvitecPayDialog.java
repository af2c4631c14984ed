/*
 * Bottom-sheet payment picker for one order. It shows the amount and a grid of pay ways. A tap
 * either asks RalviTecOrderRepo for payment data and hands it to the WeChat or Alipay SDK, or
 * opens ScanActivity for a scan payment. Every handler shares payData, whose loading flag blocks a
 * second app-payment request while one is pending and also drives the progress bar. AlipayTask
 * reads the Alipay result off the main thread and, on success, broadcasts ACTION_SUCCESS; the
 * receiver registered in onCreate turns that into FinishActivity. payData is saved in
 * onSaveInstanceState and restored in onViewCreated.
 */
package com.elvelin.framework.ralvitec.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.FinishActivity;
import com.elvelin.framework.cashier.ScanActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.entity.PayResult;
import com.elvelin.framework.pay.entity.PrepayData;
import com.alipay.sdk.app.PayTask;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.rms.R;

import app.ralvitec.repo.RalviTecOrderRepo;

import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.NumberFormatter;
import app.util.PackageInfoUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Must be created through newInstance, because createPayData reads orderId, amount and reqCode
 * back from the arguments bundle.
 */
public class RalvitecPayDialog extends BottomSheetDialogFragment {

    /**
     * The three views are assigned by ButterKnife.bind in onViewCreated and are null before it, so
     * updateViews and setLoading must not run earlier.
     */
    @BindView(R.id.rv)
    public RecyclerView rv;
    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.progressBar)
    public View progressBar;

    /**
     * Null until onViewCreated sets it from the arguments or the saved state; the click paths,
     * setLoading, updateViews and the receiver all test it for null before reading it.
     */
    public RalvitecPayDialogData payData;

    public RalvitecPayWayAdapter adapter;

    /**
     * amount stays a string and is parsed only when shown or passed on; reqCode becomes the
     * request code for startActivityForResult on the host activity, so the host's onActivityResult
     * receives the scan reply.
     */
    public static RalvitecPayDialog newInstance(String orderId, String amount, int reqCode) {
        Bundle args = new Bundle();

        args.putString("orderId", orderId);
        args.putString("amount", amount);
        args.putInt("reqCode", reqCode);

        RalvitecPayDialog fragment = new RalvitecPayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the host activity and not exported, so it receives only broadcasts from
        // this app; AlipayTask sends ACTION_SUCCESS through that activity. It lives as long as
        // this fragment instance, not just its view.
        getActivity().registerReceiver(runScanWechat, new IntentFilter("com.selberix.rms.ACTION_SUCCESS"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Must pair with the register in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(runScanWechat);

        super.onDestroy();
    }

    /**
     * The payData check matters because openFinish reads payData.amount and payData.orderId
     * without testing it for null.
     */
    public BroadcastReceiver runScanWechat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selberix.rms.ACTION_SUCCESS".equals(intent.getAction()) && payData != null) {
                openFinish();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ralvitec_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before setupAdapter and before any setPayData call, since both touch
        // rv, amount and progressBar.
        ButterKnife.bind(this, view);

        setupAdapter();

        // A restored payData keeps the pay ways, so rotation does not rebuild the list; its loading
        // flag is cleared because the observer of an earlier request did not survive.
        RalvitecPayDialogData data = savedInstanceState == null ? null : (RalvitecPayDialogData) savedInstanceState.getSerializable("data");
        if (data == null) {
            initData();
        } else {
            setPayData(data);
            setLoading(false);
        }
    }

    /**
     * Used on a first show only; a restored dialog reuses its saved payData instead.
     */
    public final void initData() {
        setPayData(createPayData());
    }

    /**
     * Offers two ways, type 1 and type 3, which the switch in setupAdapter routes to startWechat
     * and startAlipay; the loading flag starts false.
     */
    public final RalvitecPayDialogData createPayData() {
        return new RalvitecPayDialogData(getArguments().getString("orderId"), getArguments().getString("amount"), getArguments().getInt("reqCode"), ImageUtils.toList(
                new RalvitecPayDialogData.PayWay(R.drawable.cashier_v2_weixin_1, "微信支付", 1),
                new RalvitecPayDialogData.PayWay(R.drawable.cashier_v2_alipay_1, "支付宝", 3)
        ));
    }

    public final void setPayData(RalvitecPayDialogData data) {
        this.payData = data;

        updateViews();
    }

    /**
     * Leaves the views untouched while payData is null; otherwise it rewrites both the amount text
     * and the adapter list, so any change to payData needs a call here, as setPayData makes.
     */
    public final void updateViews() {
        if (payData != null) {
            StringUtils.Builder builder = StringUtils.createBuilder();
            builder.append("￥");
            builder.append(NumberFormatter.formatTwoDecimals(payData.amount));
            amount.setText(builder.build());
            adapter.setData(payData.payWays);
        }
    }

    public void setupAdapter() {
        // Each click is routed by PayWay.type alone; a type with no case is ignored.
        adapter = new RalvitecPayWayAdapter(new RalvitecPayWayAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(RalvitecPayDialog.RalvitecPayDialogData.PayWay payWay) {
                switch (payWay.type) {
                    case 1: //微信
                        startWechat();
                        break;
                    case 2: //微信扫码
                        scanWechat();
                        break;
                    case 3: //支付宝
                        startAlipay();
                        break;
                    case 4: //支付宝扫码
                        scanAlipay();
                        break;
                }
            }
        });
        // Four columns, so the two ways built in createPayData fit in a single row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv.setAdapter(adapter);
    }

    /**
     * Ignores taps while a request is pending, so repeated taps send one payOrder request. The
     * installed-app check runs before setLoading, so a missing app never leaves the spinner
     * showing.
     */
    public final void startWechat() {
        if (payData != null && !payData.loading) {
            if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                ToastUtils.showToastResource(R.string.pay_v2_wechat_tip);
                return;
            }

            setLoading(true);

            // The observer is tied to the host activity's lifecycle, not this dialog's. Loading is
            // cleared first on every outcome so the user can try again. A null response is shown
            // as a request error, and a success carries the payment JSON in Data.
            RalviTecOrderRepo.payOrder(payData.orderId, 9).observe(getActivity(), new Observer<StringResponse>() {
                @Override
                public void onChanged(@Nullable StringResponse data) {
                    setLoading(false);
                    if (data == null) {
                        ToastUtils.showToastResource(R.string.requesterror);
                    } else if (data.isSuccess()) {
                        launchWechat(data.Data);
                    } else {
                        ToastUtils.showMessage(data.Message);
                    }
                }
            });
        }
    }

    /**
     * Parses the JSON into PrepayData and copies it field by field into a PayReq, with mpackage
     * filling packageValue. The value sendReq returns is not read here.
     */
    public final void launchWechat(String data) {
        PrepayData prepayData = JsonUtils.fromJson(data, PrepayData.class);

        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), prepayData.appid);

        PayReq request = new PayReq();
        request.appId = prepayData.appid;
        request.partnerId = prepayData.partnerid;
        request.prepayId = prepayData.prepayid;
        request.nonceStr = prepayData.noncestr;
        request.timeStamp = prepayData.timestamp;
        request.packageValue = prepayData.mpackage;
        request.sign = prepayData.sign;

        // 发送支付请求
        api.sendReq(request);
    }

    /**
     * Dismisses right after launching ScanActivity, even when openScanner did nothing because
     * payData was null; the scan reply goes to the host activity under payData.reqCode.
     */
    public final void scanWechat() {
        openScanner("20");
        dismiss();
    }

    public final void scanAlipay() {
        openScanner("21");
        dismiss();
    }

    /**
     * The intent is started from the activity, not this fragment, so the reply still arrives after
     * this sheet is dismissed.
     */
    public final void openScanner(String scanType) {
        if (payData != null) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            intent.putExtra("pay_type", scanType); //20：微信    21：支付宝
            intent.putExtra("amount", NumberFormatter.parseDecimal(payData.amount).doubleValue()); // read as a double, as openFinish passes it
            intent.putExtra("orderNo", payData.orderId);
            intent.putExtra("from", "AI_BAO");
            getActivity().startActivityForResult(intent, payData.reqCode);
        }
    }

    /**
     * Same guard order as startWechat: it returns early when there is no state, when a request is
     * pending, or when the Alipay app is not installed.
     */
    public final void startAlipay() {
        if (payData == null || payData.loading) {
            return;
        }

        if (!PackageInfoUtil.isPackageInstalled("com.eg.android.AlipayGphone")) {
            ToastUtils.showToastResource(R.string.pay_v2_alipay_tip);
            return;
        }

        setLoading(true);

        // On success, Data holds the JSON that launchAlipay turns into the Alipay order string.
        RalviTecOrderRepo.payOrder(payData.orderId, 7).observe(getActivity(), new Observer<StringResponse>() {
            @Override
            public void onChanged(@Nullable StringResponse data) {
                setLoading(false);

                if (data == null) {
                    ToastUtils.showToastResource(R.string.requesterror);
                } else if (data.isSuccess()) {
                    launchAlipay(data.Data);
                } else {
                    ToastUtils.showMessage(data.Message);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // payData and its PayWay entries must stay Serializable for this to work; the pay ways and
        // the loading flag are saved with it.
        outState.putSerializable("data", payData);
    }

    /**
     * Keeps the flag and the spinner in step; while payData is null neither one changes.
     */
    public final void setLoading(boolean loading) {
        if (payData != null) {
            payData.loading = loading;

            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public final void launchAlipay(String payResult) {
        // This local payData hides the field of the same name; only the parsed AlipayPayData is
        // read in this method.
        AlipayPayData payData = JsonUtils.fromJson(payResult, AlipayPayData.class);

        String _input_charset = payData._input_charset;
        String body = payData.body;
        String notify_url = payData.notify_url;
        String out_trade_no = payData.out_trade_no;
        String partner = payData.partner;
        String payment_type = payData.payment_type;
        String seller_id = payData.seller_id;
        String service = payData.service;
        String subject = payData.subject;
        String total_fee = payData.total_fee;
        String sign = payData.sign;
        String sign_type = payData.sign_type;

        // Joins the twelve fields in a fixed order as key=value pairs separated by &, using the
        // values as received with no URL encoding; a missing field becomes the text null. The
        // server's sign is passed on unchanged.
        String param = "_input_charset=" + _input_charset + "&body=" + body + "&notify_url=" + notify_url
                + "&out_trade_no=" + out_trade_no + "&partner=" + partner + "&payment_type=" + payment_type
                + "&seller_id=" + seller_id + "&service=" + service + "&subject=" + subject + "&total_fee=" + total_fee
                + "&sign=" + sign + "&sign_type=" + sign_type;

        // PayTask.pay blocks, so it runs on the AsyncTask background thread. The outcome reaches
        // this dialog only through a broadcast.
        new AlipayTask(getActivity()).execute(param);
    }

    /**
     * Sends the same amount, orderNo and from extras that openScanner sends, then closes the
     * sheet.
     */
    public final void openFinish() {
        startActivity(new Intent(getContext(), FinishActivity.class)
                .putExtra("amount", NumberFormatter.parseDecimal(payData.amount).doubleValue())
                .putExtra("orderNo", payData.orderId)
                .putExtra("from", "AI_BAO"));
        dismiss();
    }

    /**
     * Serializable so onSaveInstanceState can store it whole in the Bundle.
     */
    public static class RalvitecPayDialogData implements Serializable {

        public String orderId;
        public String amount;
        public int reqCode;
        public List<PayWay> payWays;

        /**
         * Changed only through setLoading; true from a payOrder request until its response.
         */
        public boolean loading;

        public RalvitecPayDialogData(String orderId, String amount, int reqCode, List<PayWay> payWays) {
            this.orderId = orderId;
            this.amount = amount;
            this.reqCode = reqCode;
            this.payWays = payWays;
        }

        /**
         * type picks the branch in setupAdapter's switch; iconRes and label are shown by
         * RalvitecPayWayAdapter.
         */
        public static class PayWay implements Serializable {

            public int iconRes;
            public String label;
            public int type;

            public PayWay(int iconRes, String label, int type) {
                this.iconRes = iconRes;
                this.label = label;
                this.type = type;
            }
        }
    }

    /**
     * Runs the blocking Alipay call in doInBackground and maps its resultStatus on the main thread
     * in onPostExecute.
     */
    public static class AlipayTask extends AsyncTask<String, Object, String> {

        /**
         * Held weakly so a pending payment does not keep a destroyed activity alive; both steps
         * stop quietly once the reference is cleared.
         */
        public WeakReference<Activity> activityRef;

        public AlipayTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public String doInBackground(String... params) {
            Activity activity = activityRef.get();
            // Without an activity there is no context for PayTask; handleResult then also finds no
            // activity and does nothing.
            if (activity == null) {
                return null;
            }
            String result = null;
            try {
                PayTask alipay = new PayTask(activity);
                // Any exception leaves result null, which handleResult reports as a failed Alipay
                // payment.
                result = alipay.pay(params[0], true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            // Exceptions thrown while reading the result are printed rather than rethrown on the
            // main thread.
            try {
                handleResult(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResult(String s) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // An empty result covers both an exception in doInBackground and an empty string
            // returned by the SDK.
            if (TextUtils.isEmpty(s)) {
                ToastUtils.showMessage("支付宝支付失败");
                return;
            }
            // Only resultStatus is used from the parsed result. The task has no reference to the
            // dialog, so outcomes leave it as broadcasts or toasts.
            PayResult payResult = new PayResult(s);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Picked up by RalvitecPayDialog.runScanWechat, which opens the finish screen.
                activity.sendBroadcast(new Intent("com.selberix.rms.ACTION_SUCCESS"));
            } else {
                // “8000”代表支付结果确认中
                if (TextUtils.equals(resultStatus, "8000")) {
                    // 8000 only shows a toast and sends no broadcast, so nothing closes the sheet
                    // on this path.
                    ToastUtils.showMessage("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    // 支付失败
                    activity.sendBroadcast(new Intent("com.selberix.rms.ACTION_FAIL"));
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 支付取消
                    activity.sendBroadcast(new Intent("com.selberix.rms.ACTION_CANCEL"));
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    ToastUtils.showMessage("连接支付宝出错");
                } else {
                    ToastUtils.showMessage("支付宝支付未知异常");
                }
            }
        }
    }
}
