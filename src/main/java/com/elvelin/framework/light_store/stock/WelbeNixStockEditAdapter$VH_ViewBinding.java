/*
 * Binds the eight views of an item layout onto the fields of WelbeNixStockEditAdapter.VH and
 * clears them again. The constructor looks up each id in the given root view, and unbind nulls
 * every field it set. unbind can run only once per binding, since a second call finds the target
 * already cleared and throws.
 */
package com.elvelin.framework.light_store.stock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class WelbeNixStockEditAdapter$VH_ViewBinding implements Unbinder {
   private WelbeNixStockEditAdapter.VH target;

   @UiThread
   public WelbeNixStockEditAdapter$VH_ViewBinding(WelbeNixStockEditAdapter.VH target, View source) {
      this.target = target;
      // Utils.findRequiredViewAsType throws with a message naming the field if the id is missing
      // from source or the view has another type, so a layout lacking any of these ids cannot be
      // bound.
      target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
      target.finalPrice = Utils.findRequiredViewAsType(source, R.id.final_price, "field 'finalPrice'", TextView.class);
      target.stock = Utils.findRequiredViewAsType(source, R.id.stock, "field 'stock'", TextView.class);
      target.minus = Utils.findRequiredView(source, R.id.minus, "field 'minus'");
      target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", EditText.class);
      target.countLabel = Utils.findRequiredViewAsType(source, R.id.count_label, "field 'countLabel'", TextView.class);
      target.add = Utils.findRequiredView(source, R.id.add, "field 'add'");
   }

   @Override
   @CallSuper
   public void unbind() {
      WelbeNixStockEditAdapter.VH target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first makes any later unbind call take the exception branch above.
         this.target = null;
         target.name = null;
         target.code = null;
         target.finalPrice = null;
         target.stock = null;
         target.minus = null;
         target.count = null;
         target.countLabel = null;
         target.add = null;
      }
   }
}
