/*
 * Inflates the luck-card layout in a dialog without a title and fills its text from the "fold"
 * argument. Closing is reported through onDismiss. The responded flag makes the listener fire at
 * most once per dialog instance, however often onDismiss runs.
 */
package com.elvelin.framework.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selberix.rms.R;

import java.text.DecimalFormat;

import app.base.AppDialogFragment;

/**
 * Shown after a task is submitted: the luck card with the reward multiple passed in the
 * arguments under "fold". Closing it (button or back) calls OnResponseListener.onResponse once.
 */
public class LuckCardDialog extends AppDialogFragment {

    public interface OnResponseListener {
        void onResponse();
    }

    private OnResponseListener onResponseListener;
    private boolean responded;

    public void setOnResponseListener(OnResponseListener listener) {
        this.onResponseListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, so it is done
        // while the view is created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.dialog_luck_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments count as 0, and like any multiple at or below 0 this shows the plain
        // task-submitted text.
        double fold = getArguments() == null ? 0 : getArguments().getDouble("fold");
        TextView foldView = (TextView) view.findViewById(R.id.luck_card_fold);
        if (fold > 0) {
            // The "0.##" pattern drops trailing zeros and keeps at most two decimals: 2.0 shows as
            // 2, 1.5 as 1.5, 1.256 as 1.26.
            foldView.setText("恭喜您获得幸运卡，奖励翻" + new DecimalFormat("0.##").format(fold) + "倍");
        } else {
            foldView.setText("任务提交成功");
        }
        view.findViewById(R.id.luck_card_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both the button and a cancel end up here through dismissal, so the reply is sent from
        // this one place.
        if (!responded && onResponseListener != null) {
            responded = true;
            onResponseListener.onResponse();
        }
    }
}
