/*
 * Shows a titleless tip dialog with a transparent background whose message and button labels come
 * from the arguments set by newInstance. The state argument picks what confirm does before the
 * dialog closes: 1 copies the wechat text to the clipboard and tries to launch another app by
 * package name, 3 starts SubmitActivity from the host activity with request code 1, 4 calls
 * confirmListener if one is set, and any other value only dismisses. Cancel only dismisses.
 * Arguments survive the fragment being recreated but the public confirmListener field does not, so
 * it has to be set again on the new instance.
 */
package com.elvelin.framework.zensanex.v2.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.zensanex.v2.SubmitActivity;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.image2.ClipboardUtil;

public class TipDialogFragment extends AppDialogFragment {

    public OnConfirmListener confirmListener;

    /**
     * Any string may be null; a null label leaves that TextView empty.
     */
    public static TipDialogFragment newInstance(String text, String confirm, String cancel, String wechat, int state) {
        final TipDialogFragment fragment = new TipDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("wechat", wechat);
        bundle.putString("confirm", confirm);
        bundle.putString("cancel", cancel);
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestWindowFeature has to run before the dialog's content is set, which is why it
        // comes in onCreateView and not later.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.activity_zensanex_v2_dialog_tip, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView messageView = (TextView)view.findViewById(R.id.txt);
        messageView.setText(this.getArguments().getString("text"));

        final TextView confirmView = (TextView)view.findViewById(R.id.confirm);
        confirmView.setText(this.getArguments().getString("confirm"));

        final TextView cancelView = (TextView)view.findViewById(R.id.cancel);
        cancelView.setText(this.getArguments().getString("cancel"));

        final String wechat = this.getArguments().getString("wechat");
        final int state = this.getArguments().getInt("state");

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (state) {

                    case 1:
                        // Copying comes first, so the text is on the clipboard even when the
                        // launch fails.
                        ClipboardUtil.copyText(getActivity(), wechat);
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed; any exception from the start is caught and only printed.
                        try{
                            TipDialogFragment.this.startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3:
                        // Started from the host activity, so the result for request code 1 goes to
                        // the activity's onActivityResult and not to this fragment.
                        TipDialogFragment.this.getActivity().startActivityForResult(new Intent(getActivity(), SubmitActivity.class), 1);
                        break;

                    case 4:
                        // With no listener set, state 4 behaves like cancel.
                        if(confirmListener != null) {
                            confirmListener.onConfirm();
                            TipDialogFragment.this.dismiss();
                        }
                        break;
                }
                // Runs for every state, including values no case matches, so confirm always closes
                // the dialog.
                TipDialogFragment.this.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * Assigned to confirmListener by the caller; only state 4 calls it.
     */
    public interface OnConfirmListener {
        public void onConfirm();
    }
}
