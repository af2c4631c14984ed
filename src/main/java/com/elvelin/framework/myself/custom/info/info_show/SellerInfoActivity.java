/*
 * Shows the seller's profile and routes edits. onCreate reads the seller id, builds the presenter
 * and asks it for data, and onGotSellerInfo stores the returned card and fills the views. Each
 * profile row opens the editor with an int type and the current value from the stored card. An OK
 * result from the editor triggers a reload, and so does a saved WeChat binding. A local broadcast
 * carrying the WeChat code is handed to the presenter while the activity exists.
 */
package com.elvelin.framework.myself.custom.info.info_show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCard;
import com.elvelin.framework.myself.custom.info.info_modify.ModifySellerInfoActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.repository.RepositoryProvider;
import app.util.UserEntityStore;
import presenter.sellerinfo.SellerInfoPresenter;

/**
 * 店员资料：头像、姓名、电话、微信、邮箱、签名；点一项打开 ModifySellerInfoActivity 修改（类型见
 * ModifyFragmentFactory），改好后重新加载并以 RESULT_OK 返回。微信授权回来的 code（ACTION_WX_CODE）
 * 交给 presenter 保存。
 */
public class SellerInfoActivity extends SuperActivity implements SellerInfoContract.View {

    public static final int REQ_MODIFY = 1;
    /**
     * Action of the local broadcast that carries the code in its "WCode" extra.
     */
    public static final String ACTION_WX_CODE = "com.selberix.rms.ACTION_WX_CODE";

    public SellerInfoContract.Presenter presenter;
    public BussinessCard card;
    public String sellerId;

    public BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the code is missing or the presenter is not yet set, the broadcast does
            // nothing.
            String code = intent.getStringExtra("WCode");
            if (code != null && presenter != null) {
                // The received code is passed as the unionId argument.
                presenter.saveWXUnionId(sellerId, code);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_info);
        // sellerId is read once here and reused for every later presenter call.
        sellerId = UserEntityStore.loadUserEntity().getSeller_id();
        // The presenter field is assigned only in setPresenter, and the getData call below needs
        // it to be non-null by then.
        new SellerInfoPresenter(this, RepositoryProvider.createRepository(this));
        findViewById(R.id.seller_info_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These type numbers must match the cases in valueOf; for example, the sign row sends 3
        // and valueOf(3) gives card.sign.
        bindModify(R.id.seller_info_portrait, 1);
        bindModify(R.id.seller_info_email, 2);
        bindModify(R.id.seller_info_sign, 3);
        bindModify(R.id.seller_info_phone, 4);
        bindModify(R.id.seller_info_wx, 5);
        bindModify(R.id.seller_info_name, 6);
        // Registered with LocalBroadcastManager, so only broadcasts sent through it within the app
        // reach the receiver. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxCodeReceiver, new IntentFilter(ACTION_WX_CODE));
        // The first load passes true as refreshViewPager; later reloads pass false.
        presenter.getData(sellerId, true);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxCodeReceiver);
        super.onDestroy();
    }

    public void bindModify(int id, final int type) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SellerInfoActivity.this, ModifySellerInfoActivity.class)
                        .putExtra("type", type)
                        .putExtra("value", valueOf(type)), REQ_MODIFY);
            }
        });
    }

    /**
     * Before the first onGotSellerInfo the card is null, so the editor opens with a null value. An
     * unknown type also yields null.
     */
    public String valueOf(int type) {
        if (card == null) return null;
        switch (type) {
            case 1: return card.img;
            case 2: return card.email;
            case 3: return card.sign;
            case 4: return card.phone;
            case 5: return card.wxname;
            case 6: return card.name;
            default: return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_MODIFY && resultCode == RESULT_OK) {
            // The OK result is passed on, so that this screen's own opener also learns that the
            // profile changed.
            setResult(RESULT_OK);
            presenter.getData(sellerId, false);
        }
    }

    @Override
    public void onGotSellerInfo(BussinessCard card, boolean refreshViewPager) {
        this.card = card;
        // The card is kept for valueOf, and the avatar is loaded at 48 by 48.
        ImageLoader2.loadScaled((SimpleDraweeView) findViewById(R.id.seller_info_img), card.img, 48, 48, true);
        ((TextView) findViewById(R.id.seller_info_name)).setText("姓名：" + nullToEmpty(card.name));
        ((TextView) findViewById(R.id.seller_info_phone)).setText("电话：" + nullToEmpty(card.phone));
        ((TextView) findViewById(R.id.seller_info_wx)).setText("微信：" + nullToEmpty(card.wxname));
        ((TextView) findViewById(R.id.seller_info_email)).setText("邮箱：" + nullToEmpty(card.email));
        ((TextView) findViewById(R.id.seller_info_sign)).setText("签名：" + nullToEmpty(card.sign));
    }

    /**
     * Keeps a missing field from printing as null: a null phone shows as 电话： alone, not 电话：null.
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onSavedWXUnionId() {
        showToast("微信绑定成功");
        presenter.getData(sellerId, false);
    }

    @Override
    public SellerInfoContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(SellerInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(int message) {
        showProgressDialog();
    }

    @Override
    public void stopLoading(int message) {
        hideProgressDialog();
    }

    @Override
    public void showMsg(String message) {
        showToast(message);
    }
}
