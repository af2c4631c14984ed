/*
 * Hosts the camera-scan screen: start() launches it with type 1 and puts a product list, an order
 * id and a member id in the intent. onCreate asks for the camera permission when the type is 1 or
 * 2 and finishes for any other type. Once onPermissionsGrant runs, a type-1 launch gets a
 * ScanCodeFragmentA built from those extras and placed in contentFrame. When one of the two scan
 * fragments is showing, back presses go to that fragment's own back().
 */
package com.elvelin.framework.code;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.selberix.rms.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CodeActivity extends SuperActivity {
    public static final int TYPE_PAY = 2;
    public static final int TYPE_PRODUCT_COUPON_TAKE = 1;
    public int type;

    public static void start(Context context, List<ProductEntity> list, String orderId, String memberId) {
        // The extra keys here must match the ones read in onCreate and onPermissionsGrant. The
        // list is cast to Serializable, so the List implementation passed in has to be
        // serializable or this line throws.
        context.startActivity(new Intent(context, CodeActivity.class).putExtra("type", 1).putExtra("list", (Serializable) list).putExtra("orderid", orderId).putExtra("memberid", memberId));
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentById = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Default back handling runs only when neither scan fragment occupies contentFrame, so
        // while one is showing, its back() decides what happens.
        if (findFragmentById instanceof ScanCodeFragmentA) {
            ((ScanCodeFragmentA) findFragmentById).back();
        } else if (findFragmentById instanceof ScanCodePayFragment) {
            ((ScanCodePayFragment) findFragmentById).back();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.framelayout_empty);
        int intExtra = getIntent().getIntExtra("type", 0);
        this.type = intExtra;
        // A missing type reads as 0, as does any unknown one, and the activity closes at once. The
        // fragment is not added here; it is placed only in onPermissionsGrant.
        if (intExtra == 1 || intExtra == 2) {
            scan();
        } else {
            finish();
        }
    }

    @Override
    public void onPermissionsGrant() {
        super.onPermissionsGrant();
        FragmentCreator fragmentCreator;
        // Only type 1 gets a creator. For type 2 the creator stays null and nothing is placed in
        // contentFrame.
        if (this.type == 1) {
            fragmentCreator = new FragmentCreator() {
                @Override
                public String getFragmentTag() {
                    return ScanCodeFragmentA.class.getName();
                }

                @Override
                public Fragment onCreateFragment() {
                    return ScanCodeFragmentA.newInstance((List) CodeActivity.this.getIntent().getSerializableExtra("list"), CodeActivity.this.getIntent().getStringExtra("orderid"), CodeActivity.this.getIntent().getStringExtra("memberid"));
                }
            };
        } else {
            fragmentCreator = null;
        }
        if (fragmentCreator != null) {
            replaceFragmentIfNotExist(fragmentCreator, R.id.contentFrame, false);
        }
    }

    public void scan() {
        List<String> arrayList = new ArrayList<>(1);
        arrayList.add("android.permission.CAMERA");
        checkPermissions(arrayList, true);
    }
}
