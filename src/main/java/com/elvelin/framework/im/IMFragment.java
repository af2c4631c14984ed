/*
 * Shows the conversation screen. It puts a custom bar into the host activity's toolbar, and that
 * bar has a contacts button. It also watches the application's global data event, and each
 * non-null event sets up swipe-to-refresh again. A pull asks the child fragment in the list
 * container to reload and then stops the spinner at once. The static helpers only forward to the
 * matching instance methods.
 */
package com.elvelin.framework.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.elvelin.framework.custom.ContactsActivity;
import com.elvelin.framework.message_v3.ClassifiedMessageFragment;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.role.repo.GlobalDataEvent;

public class IMFragment extends Fragment {

    /**
     * ButterKnife's generated binding can fill this, but initSwipeRefresh also assigns it by
     * findViewById. So it is ready once the first global event has been handled.
     */
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_im, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is installed before the observer is registered, so the bar exists before any
        // refresh setup runs.
        initActionBar(view);
        //观察者global
        ((MaisidiApplication) getActivity().getApplication()).getGlobalData().globalEvent
                .observe(getViewLifecycleOwner(), new Observer<GlobalDataEvent>() {
                    // The observer is bound to the view lifecycle owner, so it stops getting
                    // events after onDestroyView, and each new view gets a new observer.
                    @Override
                    public void onChanged(GlobalDataEvent globalDataEvent) {
                        // Null events are skipped, which leaves the refresh layout untouched.
                        if (globalDataEvent != null) {
                            // Each event runs the setup again; the setters overwrite the earlier
                            // colour and listener, so repeated events leave one listener.
                            setupSwipeRefresh(IMFragment.this, view, globalDataEvent.enabled);
                        }
                    }
                });
    }

    /**
     * Looks the layout up again on every call, so it always works on the current view.
     */
    public final void initSwipeRefresh(View view, boolean isSuperUser) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.custom_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessages(IMFragment.this);
                // The spinner is stopped right after the child is asked to reload, so it never
                // waits for the loaded data.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        swipeRefreshLayout.setEnabled(true);  //IMFragment下所有用户都有刷新的功能
    }

    /**
     * Requires the host to be an AppCompatActivity; the cast throws otherwise. getSupportActionBar
     * is non-null once setSupportActionBar has run.
     */
    public final void initActionBar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity parent = (AppCompatActivity) getActivity();
        parent.setSupportActionBar(toolbar);
        parent.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null root, so its layout params come from p when it is set as the custom
        // view.
        View v = inflater.inflate(R.layout.actionbar_view, null);
        v.setBackgroundColor(getResources().getColor(R.color.yellow_custom4));
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        parent.getSupportActionBar().setCustomView(v, p);
        // These lookups go through the fragment's view and run after setCustomView, because only
        // then is the inflated bar a descendant of the toolbar inside view.
        View actionBarMenuBack = view.findViewById(R.id.actionbar_back);
        actionBarMenuBack.setVisibility(View.GONE);
        TextView barTitle = view.findViewById(R.id.actionbar_title);
        barTitle.setText(R.string.conversation_v2_title);
        barTitle.setTextColor(getResources().getColor(R.color.black_custom7));
        //通讯录
        view.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ImageView plus = view.findViewById(R.id.option_icon);
        plus.setImageResource(R.drawable.dxm_massage_addressbook);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contacts screen on top of the host activity.
                startActivity(new Intent(getActivity(), ContactsActivity.class));
            }
        });
    }

    /**
     * The flag is only passed through to initSwipeRefresh.
     */
    public static void setupSwipeRefresh(IMFragment imFragment, View view, boolean b) {
        imFragment.initSwipeRefresh(view, b);
    }

    public static void refreshMessages(IMFragment imFragment) {
        imFragment.refreshMessageList();
    }

    /**
     * list刷新
     */
    public final void refreshMessageList() {
        // Does nothing if no child sits in R.id.list or if it is another type, since instanceof is
        // false for null.
        Fragment messageFragment = getChildFragmentManager().findFragmentById(R.id.list);
        if (messageFragment instanceof ClassifiedMessageFragment) {
            ((ClassifiedMessageFragment) messageFragment).onRefresh();
        }
    }


}
