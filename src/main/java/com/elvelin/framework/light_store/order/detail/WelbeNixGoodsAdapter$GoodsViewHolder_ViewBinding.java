/*
 * Binds the child views of one goods row to the fields of its holder and clears them again. The
 * constructor finds each required child of the row view by id and stores it in the matching holder
 * field. It checks the type of every field except the plain View. unbind() sets all nine fields
 * back to null and can run only once per binding.
 */
package com.elvelin.framework.light_store.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class WelbeNixGoodsAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind(); null afterwards marks the binding as cleared.
   */
  public WelbeNixGoodsAdapter.GoodsViewHolder target;

  @UiThread
  public WelbeNixGoodsAdapter$GoodsViewHolder_ViewBinding(WelbeNixGoodsAdapter.GoodsViewHolder target, View source) {
    this.target = target;

    // Throws if the row has no view with this id or if the view is of another type. The quoted
    // field name is used only in that error message.
    target.goods_img = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goods_img'", SimpleDraweeView.class);
    target.goods_name = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goods_name'", TextView.class);
    target.goods_spec = Utils.findRequiredViewAsType(source, R.id.goods_spec, "field 'goods_spec'", TextView.class);
    target.goods_price = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goods_price'", TextView.class);
    target.goods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'goods_num'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    // Looked up without a type check because the holder field is a plain View.
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local and nulls the field before clearing the views, so a second
    // unbind() fails on the null check instead of passing silently.
    WelbeNixGoodsAdapter.GoodsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goods_img = null;
    target.goods_name = null;
    target.goods_spec = null;
    target.goods_price = null;
    target.goods_num = null;
    target.action = null;
    target.layout = null;
    target.code = null;
    target.id = null;
  }
}
