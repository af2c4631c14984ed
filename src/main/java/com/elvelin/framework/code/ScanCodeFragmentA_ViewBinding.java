/*
 * ButterKnife binding for ScanCodeFragmentA. The constructor first lets the base binding attach
 * surfaceView, then looks up each required view in the inflated layout. It stores eleven of these
 * views in the fragment's fields and wires seven click targets to fragment methods through
 * debouncing listeners. The clicked views are also kept in this binding's own fields so that
 * unbind can detach their listeners. unbind clears the fragment fields, removes the listeners and
 * then runs the base unbind; calling it a second time throws.
 */
package com.elvelin.framework.code;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ScanCodeFragmentA_ViewBinding extends ScanCodeFragment_ViewBinding {
    /**
     * Kept apart from the base class's target so this class can detect a repeated unbind before
     * touching anything.
     */
    public ScanCodeFragmentA targetA;
    public View productView;
    public View couponView;
    public View takeView;
    public View cartView;
    public View settlementView;
    public View confirmView;
    public View backView;

    @UiThread
    public ScanCodeFragmentA_ViewBinding(final ScanCodeFragmentA scanCodeFragmentA, View view) {
        super(scanCodeFragmentA, view);
        this.targetA = scanCodeFragmentA;
        // findRequiredView throws IllegalStateException, quoting the given description, when the
        // id is missing from the view tree. Every id looked up here must therefore exist in the
        // subclass layout.
        scanCodeFragmentA.line = Utils.findRequiredView(view, R.id.line, "field 'line'");
        scanCodeFragmentA.input = Utils.findRequiredViewAsType(view, R.id.input, "field 'input'", EditText.class);
        scanCodeFragmentA.prompt = Utils.findRequiredViewAsType(view, R.id.prompt, "field 'prompt'", TextView.class);
        View product = Utils.findRequiredView(view, R.id.product, "field 'product' and method 'product'");
        // castView checks the view against the expected class and throws if it is of another type.
        // The same view object then serves as both the fragment field and the click target.
        scanCodeFragmentA.product = Utils.castView(product, R.id.product, "field 'product'", TextView.class);
        this.productView = product;
        // DebouncingOnClickListener ignores further clicks until the first one has been handled,
        // so a fast double tap calls product() once.
        product.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                scanCodeFragmentA.product();
            }
        });
        View coupon = Utils.findRequiredView(view, R.id.coupon, "field 'coupon' and method 'coupon'");
        scanCodeFragmentA.coupon = Utils.castView(coupon, R.id.coupon, "field 'coupon'", TextView.class);
        this.couponView = coupon;
        coupon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                scanCodeFragmentA.coupon();
            }
        });
        View take = Utils.findRequiredView(view, R.id.take, "field 'take' and method 'take'");
        scanCodeFragmentA.take = Utils.castView(take, R.id.take, "field 'take'", TextView.class);
        this.takeView = take;
        take.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                scanCodeFragmentA.take();
            }
        });
        scanCodeFragmentA.bottom_layout = Utils.findRequiredView(view, R.id.bottom_layout, "field 'bottom_layout'");
        View cart = Utils.findRequiredView(view, R.id.cart, "field 'cart' and method 'cart'");
        scanCodeFragmentA.cart = Utils.castView(cart, R.id.cart, "field 'cart'", ImageView.class);
        this.cartView = cart;
        cart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                scanCodeFragmentA.cart();
            }
        });
        scanCodeFragmentA.total_count = Utils.findRequiredViewAsType(view, R.id.total_count, "field 'total_count'", TextView.class);
        scanCodeFragmentA.total_amount = Utils.findRequiredViewAsType(view, R.id.total_amount, "field 'total_amount'", TextView.class);
        View settlement = Utils.findRequiredView(view, R.id.settlement, "field 'settlement' and method 'settlement'");
        scanCodeFragmentA.settlement = Utils.castView(settlement, R.id.settlement, "field 'settlement'", TextView.class);
        this.settlementView = settlement;
        settlement.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                scanCodeFragmentA.settlement();
            }
        });
        // confirm and back have no fragment field and are bound only for their clicks. Their
        // handlers are request() and back() on the fragment.
        View confirm = Utils.findRequiredView(view, R.id.confirm, "method 'request'");
        this.confirmView = confirm;
        confirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                scanCodeFragmentA.request();
            }
        });
        View back = Utils.findRequiredView(view, R.id.back, "method 'back'");
        this.backView = back;
        back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                scanCodeFragmentA.back();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing targetA first means a second unbind reaches the exception below instead of
        // running the cleanup twice.
        ScanCodeFragmentA scanCodeFragmentA = this.targetA;
        if (scanCodeFragmentA != null) {
            this.targetA = null;
            scanCodeFragmentA.line = null;
            scanCodeFragmentA.input = null;
            scanCodeFragmentA.prompt = null;
            scanCodeFragmentA.product = null;
            scanCodeFragmentA.coupon = null;
            scanCodeFragmentA.take = null;
            scanCodeFragmentA.bottom_layout = null;
            scanCodeFragmentA.cart = null;
            scanCodeFragmentA.total_count = null;
            scanCodeFragmentA.total_amount = null;
            scanCodeFragmentA.settlement = null;
            // Removing the listeners means the views no longer reach the fragment through the
            // anonymous listeners that call its methods.
            this.productView.setOnClickListener(null);
            this.productView = null;
            this.couponView.setOnClickListener(null);
            this.couponView = null;
            this.takeView.setOnClickListener(null);
            this.takeView = null;
            this.cartView.setOnClickListener(null);
            this.cartView = null;
            this.settlementView.setOnClickListener(null);
            this.settlementView = null;
            this.confirmView.setOnClickListener(null);
            this.confirmView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            // The base unbind runs last and clears surfaceView along with its own target.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
