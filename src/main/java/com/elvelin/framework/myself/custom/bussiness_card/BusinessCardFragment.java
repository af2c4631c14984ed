/*
 * Shows the logged-in seller's business card, reloads it on pull-down or after editing, and shares
 * it as a WeChat mini program card. onCreate loads the user, adapter and WeChat API, and
 * onViewCreated sets up the views and calls initData. initData asks the presenter for data, or
 * under the static CommonFlags debug switches uses local or fixed-id data, and the presenter
 * answers through onGotBussinessCardData and onGotShareInfo. Sharing needs a WeChat union id on
 * the card, WeChat installed and share info with a user name and path; then the card is drawn into
 * temp as a bitmap and shared. loadingCount counts overlapping loads, so the progress dialog stays
 * up until all of them end.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.CardPreviewActivity;
import com.elvelin.framework.myself.custom.info.info_show.SellerInfoActivity;
import com.elvelin.framework.repository.bean.response.GetBussinessCardRes;
import com.elvelin.framework.repository.bean.response.GetShareInfoRes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.repository.RepositoryProvider;
import app.image2.ImageLoader2;
import app.util.PackageInfoUtil;
import app.util.UserEntityStore;
import h.a.a.t0.card.presenter.BusinessCardPresenter;
import h.a.a.t0.viewmodel.CommonFlags;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;

public class BusinessCardFragment extends BaseMvpFragment implements BusinessCardContract$View {
    /**
     * Created in onCreate and handed to shareMiniProgram once share info arrives.
     */
    public IWXAPI wxApi;
    @BindView(R.id.sv)
    public ScrollView sv;
    @BindView(R.id.temp)
    public ViewGroup temp;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.view)
    public TextView view;
    @BindView(R.id.good)
    public TextView good;
    @BindView(R.id.job)
    public TextView job;
    @BindView(R.id.shopName)
    public TextView shopName;
    @BindView(R.id.shopname)
    public TextView shopname;
    @BindView(R.id.tel)
    public TextView tel;
    @BindView(R.id.manager)
    public TextView manager;
    @BindView(R.id.address)
    public TextView address;
    @BindView(R.id.layout2)
    public ViewGroup layout2;
    @BindView(R.id.services)
    public GridView services;
    @BindView(R.id.edit)
    public View edit;
    @BindView(R.id.img)
    public SimpleDraweeView img;
    @BindView(R.id.share)
    public ImageView share;
    /**
     * Last card displayed; onGotShareInfo draws from it and does nothing while it is still null.
     */
    public BussinessCard card;//数据
    public UserEntity user;//当前登录用户
    @BindView(R.id.swipeRefreshLayout)
    public PtrClassicFrameLayout swipeRefreshLayout;
    /**
     * Raised by each showLoading and lowered by each stopLoading; the progress dialog hides only
     * when it is back at zero.
     */
    public int loadingCount;
    /**
     * The layout's own job text colors, captured in setupViews before any rank color is applied,
     * so a card without a known rank can get them back.
     */
    private android.content.res.ColorStateList defaultJobColors;


    /**
     * Assigned only through setPresenter; every data request goes through it.
     */
    public BusinessCardContract$Presenter presenter;
    @Override
    public BusinessCardContract$Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(BusinessCardContract$Presenter basePres) {
        presenter = basePres;
    }

    @OnClick(R.id.edit)
    public void edit() {
        Intent intent = new Intent(getContext(), SellerInfoActivity.class);
        // Uses the EDIT request code, so onActivityResult reloads the card when the edit screen
        // returns RESULT_OK.
        startActivityForResult(intent, EDIT);
    }

    @OnClick(R.id.share)
    public void share() {
        // onGotBussinessCardData sets the tag to whether the card has a WeChat union id. Before
        // any card arrives the tag is null, so the verification prompt shows then too.
        if (share.getTag() == null || !(share.getTag() instanceof Boolean) || !((Boolean) share.getTag())) {
            ConfirmDialog dialog = ConfirmDialog.newInstance("提示", "需要完成微信ID认证后才能分享名片", "前往认证", "取消");
            dialog.setConfirmListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Same request code as the edit buttons, so returning RESULT_OK from
                    // verification also reloads the card and updates the share tag.
                    startActivityForResult(new Intent(getContext(), SellerInfoActivity.class), EDIT);
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), ConfirmDialog.class.getName());
            return;
        }

        if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            // The reply comes back through onGotShareInfo, which renders and shares the card.
            presenter.getShareInfo(user.getSeller_id());
        } else {
            // Posts message 0, with the string resource id as its object, to the application's
            // handler instead of showing anything here.
            MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.noweixin).sendToTarget();
        }
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_card_2, container, false);
        // Fields must be bound here because setupViews in onViewCreated reads them straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and cancelled edits, are ignored.
        if (requestCode == EDIT && resultCode == Activity.RESULT_OK) {
            initData(); // 刷新数据
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not kept here. The presenter field is set only through
        // setPresenter, which must have run before onViewCreated calls initData.
        new BusinessCardPresenter(this, RepositoryProvider.createRepository(getContext()));
        user = UserEntityStore.loadUserEntity();
        // Created before the view exists, because setupViews attaches it to the grid and
        // onGotBussinessCardData feeds it.
        servicesAdapter = new ServicesAdapter();
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        initData();
    }

    public void setupViews() {
        // Must run before the first card arrives, or a rank color would be saved as the default.
        defaultJobColors = job.getTextColors();
        swipeRefreshLayout.setLastUpdateTimeRelateObject(this);
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs as soon as initData returns, so the pull header closes
                // without waiting for onGotBussinessCardData.
                initData(); // refresh data here
                swipeRefreshLayout.refreshComplete();
            }
        });
        services.setAdapter(servicesAdapter);
        // Stops the grid from taking focus.
        services.setFocusable(false);
        View t = getView().findViewById(R.id.debug);
        // The debug entry is visible only while CommonFlags.isSaving is set.
        if (t != null)
            t.setVisibility(CommonFlags.isSaving ? View.VISIBLE : View.GONE);
    }

    public void initData() {
        // CommonFlags are static, so a debug mode picked in one fragment stays in effect for later
        // ones. Mode 1 shows BussinessCard.createExample with no request, and mode 2 requests a
        // fixed seller id. Any other mode loads nothing while isLoaded is true.
        if (CommonFlags.isLoaded)
            switch (CommonFlags.defaultMode) {
                case 1:
                    onGotBussinessCardData(BussinessCard.createExample());
                    break;
                case 2:
                    presenter.getData("3081715");
                    break;
            }
        else
            presenter.getData(user.getSeller_id());
    }

    /**
     * Index of the checked debug item. It starts at 0, the normal mode, and is kept between dialog
     * openings, so the last pick stays checked.
     */
    public int debugChoice;
    public DialogInterface.OnClickListener debugChoiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Tapping an item passes its index (0 to 2), which is only recorded; the positive
            // button passes a negative value, which applies the recorded pick. Example: tap 本地数据,
            // so debugChoice is 1; confirm, so isLoaded is true and the mode is 1, and initData
            // shows the example card. The negative button has no listener, so cancelling changes
            // nothing.
            if (which < 0) {
                switch (debugChoice) {
                    case 1:
                        CommonFlags.isLoaded = true;
                        CommonFlags.defaultMode = 1;
                        break;
                    case 2:
                        CommonFlags.isLoaded = true;
                        CommonFlags.defaultMode = 2;
                        break;
                    case 0:
                        CommonFlags.isLoaded = false;
                        break;
                }
                initData();
            } else debugChoice = which;
        }
    };

    @OnClick(R.id.debug)
    public void debug() {
        new AlertDialog.Builder(getContext())
                .setTitle("调式模式")
                .setSingleChoiceItems(new String[]{"正常", "本地数据", "调式帐号"}, debugChoice, debugChoiceListener)
                .setPositiveButton(R.string.confirm, debugChoiceListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onGotBussinessCardData(BussinessCard card) {
        // Kept so a later share renders this exact card.
        this.card = card;
        // Only a non-empty union id stores true; share() treats anything else as not verified.
        share.setTag(!TextUtils.isEmpty(card.wxUnionId));
        ImageLoader2.loadUrl(img, card.img);
        view.setText(card.view + "浏览");
        good.setText(card.good + "点赞");
        name.setText(card.name);

        // job must be non-null here. A title containing none of the known ranks keeps attr 0, so
        // no icon is shown, and the layout's original text color is used.
        int attr = 0;
        int color = 0;
        // Checked in order, so the first match wins. Example: the sample job contains 金牌, skips
        // the 白银 and 铂金 checks, and gets the gjinpai icon and color 0xFFB6986E. Every rank color
        // is opaque and nonzero, so color 0 can mean that no rank matched.
        if (card.job.contains("白银")) {
            attr = R.drawable.new_good_detail_gbaiyin;
            color = 0xFFDEDFE0;
        } else if (card.job.contains("铂金")) {
            attr = R.drawable.new_good_detail_gbojin;
            color = 0xFFD8AF78;
        } else if (card.job.contains("金牌")) {
            attr = R.drawable.new_good_detail_gjinpai;
            color = 0xFFB6986E;
        } else if (card.job.contains("钻石")) {
            attr = R.drawable.new_good_detail_gzuanshi;
            color = 0xFF1D1D1D;
        }
        // Set on every load, so a card with no rank also clears the icon left by an earlier card.
        job.setCompoundDrawablesRelativeWithIntrinsicBounds(attr, 0, 0, 0);
        job.setText(card.job);
        if (color != 0) job.setTextColor(color);
        else job.setTextColor(defaultJobColors);
        job.setVisibility(TextUtils.isEmpty(card.job) ? View.GONE : View.VISIBLE);

        // Clears the rows from the previous load, so a refresh does not add duplicates.
        layout2.removeAllViews();
        final LayoutInflater inflater = getLayoutInflater();
        // Phone and WeChat rows are added even when their text is empty; the sign row is added
        // only when it has text.
        layout2.addView(createInfoItem(inflater, layout2, R.drawable.dxm_ico_assistant_phone, card.phone));
        layout2.addView(createInfoItem(inflater, layout2, R.drawable.dxm_ico_assistant_wechat, card.wxname));
        if (!TextUtils.isEmpty(card.sign)) {
            TextView item = (TextView) inflater.inflate(R.layout.item2_bussiness_card, layout2, false);
            item.setText(card.sign);
            layout2.addView(item);
        }

        // Replaces the grid contents with this card's services.
        servicesAdapter.setData(card.services);

        shopName.setText(card.shopName);
        // The shop name appears in two places in the layout.
        shopname.setText(card.shopName);
        manager.setText(card.manager);
        tel.setText(card.tel);
        address.setText(card.address);
    }

    @Override
    public void showLoading(int which) {
        // Counted before the dialog is shown, so a matching stopLoading can always bring the count
        // back down.
        loadingCount++;
        // Only card generation gets its own message; every other request shows the generic loading
        // text.
        if (which == GENERTATE_CARD) {
            showProgressDialog("正在生成名片");
        } else showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int which) {
        loadingCount--;
        // Earlier loads still running keep the dialog up.
        if (loadingCount == 0)
            hideProgressDialog();
    }

    @Override
    public void onGotShareInfo(final GetShareInfoRes.Data body) {
        if (body != null) {
            // Both fields are required. If either is empty a message is shown, and a null body is
            // ignored without one.
            if (!TextUtils.isEmpty(body.user_name) && !TextUtils.isEmpty(body.password_path)) {
                if (card != null) {
                    // Paired with stopLoading inside the callback, so the dialog stays up until
                    // the bitmap is saved and shared.
                    showLoading(GENERTATE_CARD);
                    BussinessCardUtils.inflateCard(getContext(), temp, card, new BussinessCardUtils.OnGenerateBussinessCard() {
                        @Override
                        public void onGenerated(final Bitmap bitmap) {
                            // Saved to a file first, then the same bitmap goes into the mini
                            // program share.
                            BussinessCardUtils.saveBitmapToFile(getContext(), bitmap);
                            BussinessCardUtils.shareMiniProgram(wxApi, body, bitmap);
                            stopLoading(GENERTATE_CARD);
                        }
                    });
                }
            } else {
                showMsg("缺少用户参数");
            }
        }
    }

    /**
     * One entry in the services grid: an icon address and a title.
     */
    public static class Service implements Serializable {
        public String img, name;

        public Service(String img, String name) {
            this.img = img;
            this.name = name;
        }

        public Service(GetBussinessCardRes.Entrancedata data) {
            // A null entry leaves both fields null instead of throwing.
            if (data == null) return;
            img = data.img_url;
            name = data.title;
        }
    }

    public ServicesAdapter servicesAdapter;

    /**
     * Inflates without attaching, so the caller adds the row itself; the row layout must contain
     * views img and tv.
     */
    public static View createInfoItem(LayoutInflater inflater, ViewGroup container, int resid, String text) {
        View convertView = inflater.inflate(R.layout.item_bussiness_card, container, false);
        ImageView img = convertView.findViewById(R.id.img);
        TextView tv = convertView.findViewById(R.id.tv);

        img.setImageResource(resid);
        tv.setText(text);

        return convertView;
    }

    @OnClick(R.id.btn_preview)
    public void btn_preview() {
        // Opens the preview screen without a request code, so returning from it does not reload
        // the card.
        startActivity(new Intent(getContext(), CardPreviewActivity.class));
    }

    @OnClick(R.id.btn_edit)
    public void btn_edit() {
        Intent intent = new Intent(getContext(), SellerInfoActivity.class);
        startActivityForResult(intent, EDIT);
    }
}
