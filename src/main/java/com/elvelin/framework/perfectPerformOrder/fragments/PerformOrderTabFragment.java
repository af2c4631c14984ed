/*
 * Shows four state tabs above an order list and reports tab taps to the host activity. onAttach
 * requires the activity to implement StateClickCallBack, and onCreateView inflates the layout and
 * calls bindViews to cache the labels and indicator buttons. onClick then highlights the tapped
 * tab and sends its state code through the callback. The codes sent are "2", "20,5", "7" and "8".
 */
package com.elvelin.framework.perfectPerformOrder.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selberix.rms.R;

import app.base.BaseFragment;

public class PerformOrderTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach to the attaching Context, which must implement StateClickCallBack.
     */
    public StateClickCallBack stateClickCallBack;

    public TextView waitSendText,waitCollectText,alreadySendText,completeText;
    /**
     * Indicators under the tabs; after any tap exactly one of them is VISIBLE.
     */
    public Button bottomButton0,bottomButton1,bottomButton2,bottomButton3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_perform_order_tab,container,false);
        bindViews(view);
        return view;
    }

    /**
     * Must run before any tap, because onClick writes to these fields without null checks; the
     * four tab containers get this fragment as their click listener.
     */
    public final void bindViews(View view) {

        view.findViewById(R.id.wait_send).setOnClickListener(this);
        view.findViewById(R.id.wait_collect).setOnClickListener(this);
        view.findViewById(R.id.already_send).setOnClickListener(this);
        view.findViewById(R.id.complete).setOnClickListener(this);
        waitSendText = (TextView) view.findViewById(R.id.wait_send_text);
        waitCollectText = (TextView) view.findViewById(R.id.wait_collect_text);
        alreadySendText = (TextView) view.findViewById(R.id.already_send_text);
        completeText = (TextView) view.findViewById(R.id.complete_text);

        bottomButton0 = (Button) view.findViewById(R.id.bottom0);
        bottomButton1 = (Button) view.findViewById(R.id.bottom1);
        bottomButton2 = (Button) view.findViewById(R.id.bottom2);
        bottomButton3 = (Button) view.findViewById(R.id.bottom3);
    }

    /**
     * The cast fails at attach time with a ClassCastException naming the context if the host does
     * not implement the callback, instead of failing later on the first tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            stateClickCallBack = (StateClickCallBack)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View view) {

        // Each case paints the tapped label black and the other three gray, then shows the
        // matching indicator. The other indicators are set INVISIBLE so the layout keeps their
        // space, and clickChangeOrderState is called last.
        switch (view.getId()) {
            case R.id.wait_send:
                Log.d("click","待发货");
                waitSendText.setTextColor(getResources().getColor(R.color.black));
                waitCollectText.setTextColor(getResources().getColor(R.color.gray));
                alreadySendText.setTextColor(getResources().getColor(R.color.gray));
                completeText.setTextColor(getResources().getColor(R.color.gray));

                bottomButton0.setVisibility(View.VISIBLE);
                bottomButton1.setVisibility(View.INVISIBLE);
                bottomButton2.setVisibility(View.INVISIBLE);
                bottomButton3.setVisibility(View.INVISIBLE);

                // The wait-send tab requests state code "2".
                stateClickCallBack.clickChangeOrderState("2");

                break;

            case R.id.wait_collect:
                Log.d("click","待揽件");
                waitCollectText.setTextColor(getResources().getColor(R.color.black));
                waitSendText.setTextColor(getResources().getColor(R.color.gray));
                alreadySendText.setTextColor(getResources().getColor(R.color.gray));
                completeText.setTextColor(getResources().getColor(R.color.gray));

                bottomButton1.setVisibility(View.VISIBLE);
                bottomButton0.setVisibility(View.INVISIBLE);
                bottomButton2.setVisibility(View.INVISIBLE);
                bottomButton3.setVisibility(View.INVISIBLE);

                // 两种待揽件状态一起请求
                stateClickCallBack.clickChangeOrderState("20,5");

                break;

            case R.id.already_send:
                Log.d("click","已发货");
                alreadySendText.setTextColor(getResources().getColor(R.color.black));
                waitCollectText.setTextColor(getResources().getColor(R.color.gray));
                waitSendText.setTextColor(getResources().getColor(R.color.gray));
                completeText.setTextColor(getResources().getColor(R.color.gray));

                bottomButton2.setVisibility(View.VISIBLE);
                bottomButton1.setVisibility(View.INVISIBLE);
                bottomButton0.setVisibility(View.INVISIBLE);
                bottomButton3.setVisibility(View.INVISIBLE);

                // The already-sent tab requests state code "7".
                stateClickCallBack.clickChangeOrderState("7");

                break;

            case R.id.complete:
                Log.d("click","已完成");
                completeText.setTextColor(getResources().getColor(R.color.black));
                waitCollectText.setTextColor(getResources().getColor(R.color.gray));
                alreadySendText.setTextColor(getResources().getColor(R.color.gray));
                waitSendText.setTextColor(getResources().getColor(R.color.gray));

                bottomButton3.setVisibility(View.VISIBLE);
                bottomButton1.setVisibility(View.INVISIBLE);
                bottomButton2.setVisibility(View.INVISIBLE);
                bottomButton0.setVisibility(View.INVISIBLE);

                // The complete tab requests state code "8".
                stateClickCallBack.clickChangeOrderState("8");

                break;

        }

    }


    /**
     * Implemented by the host activity; the state string can hold several codes separated by
     * commas, as in "20,5".
     */
    public interface StateClickCallBack{
        void clickChangeOrderState(String state);
    }


}
