/*
 * Shows a share preview for one list item passed in through the Intent extra "item". onCreate
 * stores the item in an activity-scoped ShareItemViewModel. Observers on that model keep the
 * progress view in step with the submitting flag, and put a child fragment into R.id.container
 * that matches the item's subtype, setting the title to suit. Child fragments such as
 * ShareCouponFragment read the public vm field, so it is assigned before any fragment transaction
 * is committed. The share button opens OneShareDialog only once the submitting flag is explicitly
 * false.
 */
package com.elvelin.framework.micro_weapon_v2.one;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.selberix.rms.R;

import app.fennolix.share.item.ShareItemViewModel;

public class OneShareActivity extends SuperActivity {
    /**
     * The extra key "item" must match the one read by getSerializableExtra in onCreate. The item
     * travels as a Serializable, so the receiver gets it through serialization.
     */
    public static void start(Context context, WeaponsListRes.Item item) {
        context.startActivity(new Intent(context,OneShareActivity.class)
        .putExtra("item",item));
    }

    /**
     * Public so child fragments hosted here can reach the same model through getActivity().
     */
    public ShareItemViewModel vm;
    @BindView(R.id.title)
    public TextView title;

    @BindView(com.selberix.rms.R.id.progress)
    public View progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_share);
        // ButterKnife looks the views up in the inflated layout, so binding must come after
        // setContentView. Until then title and progress are null.
        ButterKnife.bind(this);


        // Scoped to this activity, so the model survives configuration changes. The next line
        // re-applies the Intent item on every onCreate.
        vm = new ViewModelProvider(this).get(ShareItemViewModel.class);

        vm.setSelectedItem((WeaponsListRes.Item) getIntent().getSerializableExtra("item"));
        vm.getSubmitting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value is treated like false, so progress stays hidden until something
                // sets submitting to true.
                progress.setVisibility(aBoolean==null?View.GONE:aBoolean?View.VISIBLE:View.GONE);
            }
        });

        vm.getSelectedItem().observe(this, new Observer<WeaponsListRes.Item>() {
            @Override
            public void onChanged(WeaponsListRes.Item item) {


                // The current fragment is checked so that a repeated emission of the same subtype
                // keeps the existing fragment. The title is only set when a replacement happens.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                if (item != null) {

                    // ProductItem is tested before CouponItem. Any other Item subtype falls
                    // through to ShareSingleFragment.
                    if (item instanceof WeaponsListRes.ProductItem) {
                        if (!(f instanceof ShareGoodsFragment)) {
                            title.setText("商品分享");
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShareGoodsFragment()).commit();
                        }
                    } else if (item instanceof WeaponsListRes.CouponItem) {
                        if (!(f instanceof ShareCouponFragment)) {
                            title.setText("优惠券分享");
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShareCouponFragment()).commit();
                        }
                    } else {
                        if (!(f instanceof ShareSingleFragment)) {
                            String prefix = "";
                            // The arms_type string picks the title prefix: "2" gives "名片分享", "3"
                            // gives "活动分享", and any other value, including null, leaves a bare
                            // "分享".
                            if ("2".equals(item.arms_type)) {
                                prefix = "名片";
                            } else if ("3".equals(item.arms_type)) {
                                prefix = "活动";
                            }

                            title.setText(prefix+"分享");
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShareSingleFragment()).commit();
                        }

                    }

                } else {
                    // A null item resets the title and removes whatever fragment is showing, so
                    // the container ends up empty.
                    title.setText("分享");
                    if (f != null) {
                        getSupportFragmentManager().beginTransaction().remove(f).commit();
                    }
                }
            }
        });
    }

    @OnClick
    public void close() {
        finish();
    }


    @OnClick
    public void share() {

        // The dialog opens only when submitting is explicitly false. Both null (nothing loaded
        // yet) and true block the click.
        Boolean aBoolean = vm.getSubmitting().getValue();
        if(aBoolean == null || aBoolean)
            return;

        // Hands the currently selected item to the dialog, which builds its own separate view
        // model from it.
        OneShareDialog.newInstance((WeaponsListRes.Item) vm.getSelectedItem().getValue()).show(getSupportFragmentManager(), OneShareDialog.class.getName());
    }

}
