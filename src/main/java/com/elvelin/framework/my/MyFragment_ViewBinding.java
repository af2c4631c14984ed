/*
 * Wires a fragment's layout to the fragment: the constructor looks up each view by id in the given
 * root, casts it and stores it in a field of the target, and attaches click listeners that forward
 * taps to the matching no-argument handler on the target. Views that only take clicks are also
 * kept in this object's own fields, because the target has no field for them. The object owns the
 * connection until unbind, which clears every target field it set and detaches every listener it
 * attached. Construction must come first, and unbind may run only once per instance.
 */
package com.elvelin.framework.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Holds the target plus one reference per clickable view, and nothing else. The per-view fields
 * exist only so unbind can reach those views again.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value marks the bindings as already
   * cleared, and unbind checks for exactly that.
   */
  public MyFragment target;

  /**
   * This field and the other View fields down to viewWalletRed keep each view that received a
   * listener. Unbind calls setOnClickListener(null) on each one, so none may be null before then.
   */
  public View viewIcon;

  public View viewLlytAuth;

  public View viewLlytTixian;

  public View viewLlytXiaban;

  public View viewLlytShangban;

  public View viewPreDistribtuteOrder;

  public View viewLlytCard;

  public View viewLlytReward;

  public View viewSerialNoQuery;

  public View viewPaymentInfo;

  public View viewClientAccountBalance;

  public View viewSetting;

  public View viewTaskDaicanyu;

  public View viewTaskShenhezhong;

  public View viewTaskBohui;

  public View viewTaskYiwancheng;

  public View viewTaskMy;

  public View viewLlytOrderAll;

  public View viewLlytDaifukuan;

  public View viewLlytDaishouli;

  public View viewLlytDaifahuo;

  public View viewLlytDaishouhuo;

  public View viewLlytYiquxiao;

  public View viewWalletBalance;

  public View viewWalletRed;

  /**
   * Must run on the UI thread with a fully inflated root. If any id is missing or has the wrong
   * type, construction stops with an exception partway through. Fields assigned before that point
   * stay set on the target, and listeners attached before it stay attached.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts the view. Its quoted description only labels the
    // failure message: a layout without swipe_refresh_widget fails here with text naming field
    // 'mPtrFrame'.
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // Views needed as both a field and a click source are fetched once as a plain View. That same
    // instance is then cast for the field, stored for unbind, and given the listener, so all three
    // always refer to one object.
    view = Utils.findRequiredView(source, butterknife.R.id.icon, "field 'icon' and method 'icon'");
    target.icon = Utils.castView(view, butterknife.R.id.icon, "field 'icon'", SimpleDraweeView.class);
    viewIcon = view;
    // DebouncingOnClickListener sits between the platform click and doClick, so rapid repeat taps
    // reach the handler through it, not directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target parameter. This reference is why unbind
        // must detach it.
        target.icon();
      }
    });
    // Views from here to wallet_red_amount are display-only: they get a field but no listener.
    // Unbind nulls them without touching their listeners.
    target.userid = Utils.findRequiredViewAsType(source, R.id.userid, "field 'userid'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    target.llyt_task = Utils.findRequiredViewAsType(source, R.id.llyt_task, "field 'llyt_task'", LinearLayout.class);
    target.llyt_order = Utils.findRequiredViewAsType(source, R.id.llyt_order, "field 'llyt_order'", LinearLayout.class);
    target.daifukuan_num = Utils.findRequiredViewAsType(source, R.id.daifukuan_num, "field 'daifukuan_num'", TextView.class);
    target.daishouli_num = Utils.findRequiredViewAsType(source, R.id.daishouli_num, "field 'daishouli_num'", TextView.class);
    target.daifahuo_num = Utils.findRequiredViewAsType(source, R.id.daifahuo_num, "field 'daifahuo_num'", TextView.class);
    target.daishouhuo_num = Utils.findRequiredViewAsType(source, R.id.daishouhuo_num, "field 'daishouhuo_num'", TextView.class);
    target.yiquxiao_num = Utils.findRequiredViewAsType(source, R.id.yiquxiao_num, "field 'yiquxiao_num'", TextView.class);
    target.llyt_wallet = Utils.findRequiredViewAsType(source, R.id.llyt_wallet, "field 'llyt_wallet'", LinearLayout.class);
    target.wallet_balance_amount = Utils.findRequiredViewAsType(source, R.id.wallet_balance_amount, "field 'wallet_balance_amount'", TextView.class);
    target.wallet_red_amount = Utils.findRequiredViewAsType(source, R.id.wallet_red_amount, "field 'wallet_red_amount'", TextView.class);
    // Same find, cast, store and listen pattern as icon. In this library the debounce is a single
    // flag shared by every DebouncingOnClickListener, so a tap here also briefly blocks taps on
    // every other bound view until the next frame.
    view = Utils.findRequiredView(source, R.id.llyt_auth, "field 'llyt_auth' and method 'llyt_auth'");
    target.llyt_auth = Utils.castView(view, R.id.llyt_auth, "field 'llyt_auth'", LinearLayout.class);
    viewLlytAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_auth();
      }
    });
    // Text fields are interleaved with their clickable rows in lookup order. Moving a line only
    // changes which failure is reported first when ids are missing.
    target.auth_state = Utils.findRequiredViewAsType(source, R.id.auth_state, "field 'auth_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_tixian, "field 'llyt_tixian' and method 'llyt_tixian'");
    target.llyt_tixian = Utils.castView(view, R.id.llyt_tixian, "field 'llyt_tixian'", LinearLayout.class);
    viewLlytTixian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_tixian();
      }
    });
    target.tixian_amount = Utils.findRequiredViewAsType(source, R.id.tixian_amount, "field 'tixian_amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_xiaban, "field 'llyt_xiaban' and method 'llyt_xiaban'");
    target.llyt_xiaban = Utils.castView(view, R.id.llyt_xiaban, "field 'llyt_xiaban'", LinearLayout.class);
    viewLlytXiaban = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_xiaban();
      }
    });
    target.shangban_state = Utils.findRequiredViewAsType(source, R.id.shangban_state, "field 'shangban_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_shangban, "field 'llyt_shangban' and method 'llyt_shangban'");
    target.llyt_shangban = Utils.castView(view, R.id.llyt_shangban, "field 'llyt_shangban'", LinearLayout.class);
    viewLlytShangban = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_shangban();
      }
    });
    target.xiaban_state = Utils.findRequiredViewAsType(source, R.id.xiaban_state, "field 'xiaban_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pre_distribtute_order, "field 'pre_distribtute_order' and method 'pre_distribtute_order'");
    target.pre_distribtute_order = Utils.castView(view, R.id.pre_distribtute_order, "field 'pre_distribtute_order'", LinearLayout.class);
    viewPreDistribtuteOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pre_distribtute_order();
      }
    });
    target.pre_distribtute_order_count = Utils.findRequiredViewAsType(source, R.id.pre_distribtute_order_count, "field 'pre_distribtute_order_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_card, "field 'llyt_card' and method 'llyt_card'");
    target.llyt_card = Utils.castView(view, R.id.llyt_card, "field 'llyt_card'", LinearLayout.class);
    viewLlytCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_card();
      }
    });
    // Bound as a field only, unlike the neighbouring rows. Taps on it reach no handler in this
    // class.
    target.llyt_customer = Utils.findRequiredViewAsType(source, R.id.llyt_customer, "field 'llyt_customer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llyt_reward, "field 'llyt_reward' and method 'llyt_reward'");
    target.llyt_reward = Utils.castView(view, R.id.llyt_reward, "field 'llyt_reward'", LinearLayout.class);
    viewLlytReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_reward();
      }
    });
    view = Utils.findRequiredView(source, R.id.serial_no_query, "field 'serial_no_query' and method 'serial_no_query'");
    target.serial_no_query = Utils.castView(view, R.id.serial_no_query, "field 'serial_no_query'", LinearLayout.class);
    viewSerialNoQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serial_no_query();
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_info, "field 'payment_info' and method 'payment_info'");
    target.payment_info = Utils.castView(view, R.id.payment_info, "field 'payment_info'", LinearLayout.class);
    viewPaymentInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payment_info();
      }
    });
    view = Utils.findRequiredView(source, R.id.client_account_balance, "field 'client_account_balance' and method 'client_account_balance'");
    target.client_account_balance = Utils.castView(view, R.id.client_account_balance, "field 'client_account_balance'", LinearLayout.class);
    viewClientAccountBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.client_account_balance();
      }
    });
    // From here on, views are bound for clicks only: the description names just a method, no field
    // of the target is set, and the local field is the sole reference kept.
    view = Utils.findRequiredView(source, R.id.setting, "method 'setting'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
    // The five task_ views each forward to their own handler. None of them assigns a field on the
    // target.
    view = Utils.findRequiredView(source, R.id.task_daicanyu, "method 'task_daicanyu'");
    viewTaskDaicanyu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.task_daicanyu();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_shenhezhong, "method 'task_shenhezhong'");
    viewTaskShenhezhong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.task_shenhezhong();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_bohui, "method 'task_bohui'");
    viewTaskBohui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.task_bohui();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_yiwancheng, "method 'task_yiwancheng'");
    viewTaskYiwancheng = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.task_yiwancheng();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_my, "method 'task_my'");
    viewTaskMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.task_my();
      }
    });
    // The order rows mirror the counters bound earlier. For example, daifukuan_num holds the text,
    // while llyt_daifukuan takes the tap and calls target.llyt_daifukuan().
    view = Utils.findRequiredView(source, R.id.llyt_order_all, "method 'llyt_order_all'");
    viewLlytOrderAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_order_all();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_daifukuan, "method 'llyt_daifukuan'");
    viewLlytDaifukuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_daifukuan();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_daishouli, "method 'llyt_daishouli'");
    viewLlytDaishouli = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_daishouli();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_daifahuo, "method 'llyt_daifahuo'");
    viewLlytDaifahuo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_daifahuo();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_daishouhuo, "method 'llyt_daishouhuo'");
    viewLlytDaishouhuo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_daishouhuo();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_yiquxiao, "method 'llyt_yiquxiao'");
    viewLlytYiquxiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llyt_yiquxiao();
      }
    });
    // The wallet rows take taps here, while their amount TextViews were bound as fields earlier.
    // Two ids therefore serve each wallet entry.
    view = Utils.findRequiredView(source, R.id.wallet_balance, "method 'wallet_balance'");
    viewWalletBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wallet_balance();
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_red, "method 'wallet_red'");
    viewWalletRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wallet_red();
      }
    });
  }

  /**
   * Subclasses that override this must call super, or the target fields and listeners stay in
   * place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before clearing the field, so the rest of the method can still
    // reach it.
    MyFragment target = this.target;
    // A second call, or a call after a failed construction that never reached the end, is not
    // silently ignored. A repeat unbind therefore throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so if something below throws, the instance still reads as
    // unbound and cannot be unbound again.
    this.target = null;

    // Nulls exactly the fields the constructor assigned. Views bound only for clicks are absent
    // here because the target never held them.
    target.mPtrFrame = null;
    target.name = null;
    target.icon = null;
    target.userid = null;
    target.role = null;
    target.llyt_task = null;
    target.llyt_order = null;
    target.daifukuan_num = null;
    target.daishouli_num = null;
    target.daifahuo_num = null;
    target.daishouhuo_num = null;
    target.yiquxiao_num = null;
    target.llyt_wallet = null;
    target.wallet_balance_amount = null;
    target.wallet_red_amount = null;
    target.llyt_auth = null;
    target.auth_state = null;
    target.llyt_tixian = null;
    target.tixian_amount = null;
    target.llyt_xiaban = null;
    target.shangban_state = null;
    target.llyt_shangban = null;
    target.xiaban_state = null;
    target.pre_distribtute_order = null;
    target.pre_distribtute_order_count = null;
    target.llyt_card = null;
    target.llyt_customer = null;
    target.llyt_reward = null;
    target.serial_no_query = null;
    target.payment_info = null;
    target.client_account_balance = null;

    // Each listener holds the target through its captured parameter. Without this, a view that
    // outlives the unbind keeps the fragment reachable, and a tap would still call the fragment's
    // handler after its view fields were nulled.
    viewIcon.setOnClickListener(null);
    viewIcon = null;
    viewLlytAuth.setOnClickListener(null);
    viewLlytAuth = null;
    viewLlytTixian.setOnClickListener(null);
    viewLlytTixian = null;
    viewLlytXiaban.setOnClickListener(null);
    viewLlytXiaban = null;
    viewLlytShangban.setOnClickListener(null);
    viewLlytShangban = null;
    viewPreDistribtuteOrder.setOnClickListener(null);
    viewPreDistribtuteOrder = null;
    viewLlytCard.setOnClickListener(null);
    viewLlytCard = null;
    viewLlytReward.setOnClickListener(null);
    viewLlytReward = null;
    viewSerialNoQuery.setOnClickListener(null);
    viewSerialNoQuery = null;
    viewPaymentInfo.setOnClickListener(null);
    viewPaymentInfo = null;
    viewClientAccountBalance.setOnClickListener(null);
    viewClientAccountBalance = null;
    // The click-only views follow the same detach-then-null order. Reversing it on any line would
    // throw NullPointerException on the setOnClickListener call.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewTaskDaicanyu.setOnClickListener(null);
    viewTaskDaicanyu = null;
    viewTaskShenhezhong.setOnClickListener(null);
    viewTaskShenhezhong = null;
    viewTaskBohui.setOnClickListener(null);
    viewTaskBohui = null;
    viewTaskYiwancheng.setOnClickListener(null);
    viewTaskYiwancheng = null;
    viewTaskMy.setOnClickListener(null);
    viewTaskMy = null;
    viewLlytOrderAll.setOnClickListener(null);
    viewLlytOrderAll = null;
    viewLlytDaifukuan.setOnClickListener(null);
    viewLlytDaifukuan = null;
    viewLlytDaishouli.setOnClickListener(null);
    viewLlytDaishouli = null;
    viewLlytDaifahuo.setOnClickListener(null);
    viewLlytDaifahuo = null;
    viewLlytDaishouhuo.setOnClickListener(null);
    viewLlytDaishouhuo = null;
    viewLlytYiquxiao.setOnClickListener(null);
    viewLlytYiquxiao = null;
    viewWalletBalance.setOnClickListener(null);
    viewWalletBalance = null;
    // The last listener to be detached. After this line, this object holds no view references and
    // no target.
    viewWalletRed.setOnClickListener(null);
    viewWalletRed = null;
  }
}
