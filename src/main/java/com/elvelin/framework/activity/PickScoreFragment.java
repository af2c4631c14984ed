/*
 * Shows a tab page with a custom action bar and turns its buttons into app-wide broadcasts. It
 * also flips the bar between a normal mode and a selection mode. Two preferences, "dt_seller_type"
 * and "is_pass", decide which controls appear. The receiver registered in onCreateView resets
 * selection mode and records the current parentId, which later broadcasts append to their actions.
 * setMenuVisibility sends the two data requests the first time the page is both visible and has a
 * view.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.util.PrefsManager;
import app.util.UserEntityStore;

public class PickScoreFragment extends BaseFragment implements IUserData {

    /**
     * Starts as a new empty entity and is replaced by the stored one when the tourist-login
     * broadcast arrives, so getUserData reflects the latest load.
     */
    public UserEntity userData = new UserEntity();

    @Override
    public UserEntity getUserData() {
        return userData;
    }

    public View rootView;
    /**
     * Set once and never cleared here, so the data requests go out at most once per fragment
     * instance, even if the view is recreated.
     */
    public boolean dataLoaded;
    /**
     * Appended to several broadcast actions so they reach only listeners for the current parent;
     * with the initial "0" the check action becomes
     * "com.selberix.rms.ACTION_BELVONIA_ACTIONBAR_CHECK0".
     */
    public String parentId = "0";

    /**
     * Takes the freshly inflated view as an argument because getView() is still null while
     * onCreateView runs. Seller types "1" and "3" show the title text; every other value,
     * including the default "0", shows the edit layout instead.
     */
    public final void initView(final View view) {

        String dt_seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        view.findViewById(R.id.pick_left).setVisibility(View.VISIBLE);
        if (dt_seller_type.equals("1") || dt_seller_type.equals("3")) {
            view.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_info);
        } else {
            view.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.ll_layout_edit).setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.pick_right).setVisibility(View.GONE);
        // The search field only sends a broadcast; whatever listens for it decides what to open.
        view.findViewById(R.id.ed_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().sendBroadcast(new Intent("com.selberix.rms.SEARCH_ACTIVITY"));
            }
        });
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "from" extra carries TabActivity's class name to the capture screen.
                startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("from", TabActivity.class.getName()));
            }
        });
        ((CheckBox) view.findViewById(R.id.actionbar_check)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the checkbox at click time, so with parentId "12" and the box ticked it
                // sends "...ACTIONBAR_CHECK12" with selectAll true.
                boolean isChecked = ((CheckBox) view.findViewById(R.id.actionbar_check)).isChecked();
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_ACTIONBAR_CHECK" + parentId)
                        .putExtra("selectAll", isChecked));
            }
        });
        view.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_skip_classify_MAIN"));
            }
        });
        view.findViewById(R.id.option_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current check state along with the option action so the listener knows
                // whether everything is selected.
                Intent intent = new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT" + parentId);
                boolean isChecked = ((CheckBox) view.findViewById(R.id.actionbar_check)).isChecked();
                intent.putExtra("isChecked", isChecked);
                getActivity().sendBroadcast(intent);
            }
        });
        view.findViewById(R.id.option_text_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the current parent's listeners that selection is off, then returns the bar
                // to normal mode.
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_LEFT" + parentId).putExtra("selectable", false));
                showAdd(false);
            }
        });

        // The default is "" so a missing key never matches "0"; showAdd repeats this same check so
        // later mode switches keep the scan button hidden.
        String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", "");
        if (dt_seller_type.equals("1") && is_pass.equals("0")) {
            view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pickfind, container, false);
        // initView must run before the receiver is registered, because the receiver's handlers
        // look up views on this layout.
        initView(rootView);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        filter.addAction("com.selberix.rms.ACTION_BELVONIA_CURRENT_TAB");
        filter.addAction("com.selberix.rms.ACTION_BELVONIA_RECOVERY");
        filter.addAction("com.selberix.rms.ACTION_EARBSCORE");
        filter.addAction("com.selberix.rms.ACTION_PICKING_RIGHT");
        // The receiver is registered with the activity on every onCreateView and unregistered in
        // onDestroyView, so only the current view holds a registration.
        getActivity().registerReceiver(actionReceiver, filter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in onCreateView, and the handlers call
        // getView(), which would be null after the view is gone.
        getActivity().unregisterReceiver(actionReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab pager makes its start page visible before adding it; that page loads here.
        setMenuVisibility(isMenuVisible());
    }

    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored before getAction() is read.
            if (null == intent) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                userData = UserEntityStore.loadUserEntity();
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_CURRENT_TAB")) {
                // Leaving selection mode comes first, then the reset broadcasts go out using the
                // old parentId. This way the previous parent's listeners clear their selection
                // before parentId switches to the new tab's "parentid" extra.
                showAdd(false);
                ((CheckBox) getView().findViewById(R.id.actionbar_check)).setChecked(false);
                ((TextView) getView().findViewById(R.id.actionbar_check_text)).setText("");
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_ACTIONBAR_CHECK" + parentId).putExtra("selectAll", false));
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + parentId).putExtra("selectable", false));
                parentId = intent.getStringExtra("parentid");
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_RECOVERY")) {
                showAdd(false);
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_EARBSCORE")) {
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_PICKING_RIGHT")) {
                String dt_seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
                if (dt_seller_type.equals("1")) {
                } else if (dt_seller_type.equals("3")) {
                }
            }
        }
    };

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView() is null if the pager calls this before the view exists; onViewCreated calls it
        // again so the first visible page still loads.
        if (menuVisible && !dataLoaded && getView() != null) {
            dataLoaded = true;
            // The pages answering them are this view's two child fragments; the order of these two
            // broadcasts is the only ordering between the two requests.
            getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_PICK_DATA"));
            getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_SCORE_DATA"));
        }
    }

    /**
     * true enters selection mode: it hides the scan button and option icon and shows the checkbox
     * with "select all", the add-shop text and the cancel text. false reverses this and blanks the
     * three texts. Needs a live view, since every step calls getView().
     */
    public final void showAdd(boolean arg) {
        String dt_seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", "");
        if (dt_seller_type.equals("1") && is_pass.equals("0")) {
            getView().findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        } else {
            // Outside the seller-type "1" / is_pass "0" case, the scan button is shown only in
            // normal mode.
            getView().findViewById(R.id.actionbar_back).setVisibility(arg ? View.GONE : View.VISIBLE);
        }
        getView().findViewById(R.id.option_icon).setVisibility(arg ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.actionbar_check).setVisibility(arg ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.actionbar_check_text).setVisibility(arg ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text).setVisibility(arg ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text_left).setVisibility(arg ? View.VISIBLE : View.GONE);
        ((TextView) getView().findViewById(R.id.actionbar_check_text)).setText(arg ? getString(R.string.selectall) : "");
        ((TextView) getView().findViewById(R.id.option_text)).setText(arg ? getString(R.string.belvonia_addshop) : "");
        ((TextView) getView().findViewById(R.id.option_text_left)).setText(arg ? getString(R.string.cancel) : "");
    }

}
