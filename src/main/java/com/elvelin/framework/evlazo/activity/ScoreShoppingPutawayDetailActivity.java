/*
 * Every extra is optional. Without a goods item the header stays empty, the web page is hidden and
 * the exchange button does nothing. The web page loads only when there is a detail address, a
 * goods item and a goods id. Tapping exchange passes the user, the goods item and the detail
 * address on to EvlaZoGoodsBuy; "parentid" is not passed on.
 */
package com.elvelin.framework.evlazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.webutil.WebViewSetup;

/**
 * 积分商品详情: shows a points-mall goods item (picture, name, points and cash price) with its detail
 * page (the "producturl" extra followed by the goods id) and leads to EvlaZoGoodsBuy to exchange it.
 * Extras: "UserEntity", "producturl", "EvlaZoGoodsEntry" (and "parentid" from the category list).
 */
public class ScoreShoppingPutawayDetailActivity extends SuperActivity {

    private EvlaZoGoodsEntry goodsEntry;
    private UserEntity userEntity;
    private String producturl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_putaway_detail);
        ((TextView) findViewById(R.id.actionbar_title)).setText("商品详情");
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Missing extras come back as null and are checked where they are used.
        goodsEntry = (EvlaZoGoodsEntry) intent.getSerializableExtra("EvlaZoGoodsEntry");
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        producturl = intent.getStringExtra("producturl");

        ImageView img = (ImageView) findViewById(R.id.goods_img);
        TextView name = (TextView) findViewById(R.id.goods_name);
        TextView score = (TextView) findViewById(R.id.goods_score);
        WebView web = (WebView) findViewById(R.id.goods_web);
        if (goodsEntry != null) {
            ImageLoader2.loadImage(this, goodsEntry.img_url, img);
            name.setText(goodsEntry.good_name);
            score.setText(priceText(goodsEntry));
        }
        // WebViewSetup runs first, then a plain WebViewClient is set, so links open inside this
        // WebView instead of in an outside browser.
        WebViewSetup.setup(web);
        web.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(producturl) && goodsEntry != null && !TextUtils.isEmpty(goodsEntry.good_id)) {
            // The goods id is appended directly to the address, so the "producturl" extra must
            // already end where the id belongs.
            web.loadUrl(producturl + goodsEntry.good_id);
        } else {
            // The view is hidden instead of showing an empty page.
            web.setVisibility(View.GONE);
        }
        findViewById(R.id.goods_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsEntry == null) {
                    return;
                }
                Intent buy = new Intent(ScoreShoppingPutawayDetailActivity.this, EvlaZoGoodsBuy.class);
                buy.putExtra("UserEntity", userEntity);
                buy.putExtra("EvlaZoGoodsEntry", goodsEntry);
                // The same user, goods item and detail address are passed on unchanged.
                buy.putExtra("producturl", producturl);
                startActivity(buy);
            }
        });
    }

    /** "积分" price, with the cash part added when the item also costs money. */
    static String priceText(EvlaZoGoodsEntry entry) {
        StringBuilder sb = new StringBuilder();
        // A null points value is shown as "0", and any other value is appended as it is.
        sb.append(entry.zintegral == null ? "0" : entry.zintegral).append("积分");
        // An empty cash price, "0" or "0.00" is left out; points "500" with cash "9.90" gives
        // "500积分+9.90元", while cash "0.00" gives just "500积分".
        if (!TextUtils.isEmpty(entry.zmoney) && !"0".equals(entry.zmoney) && !"0.00".equals(entry.zmoney)) {
            sb.append("+").append(entry.zmoney).append("元");
        }
        return sb.toString();
    }
}
