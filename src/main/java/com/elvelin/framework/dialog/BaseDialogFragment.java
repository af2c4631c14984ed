/*
 * A two-button dialog whose title, message, button labels and an extra string travel in its
 * arguments Bundle. On attach it adopts a Listener from the parent fragment first, otherwise from
 * the host activity. Cancel and confirm each notify the listener and then dismiss, and confirm
 * also hands back the extra string given to newInstance.
 */
package com.elvelin.framework.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selberix.rms.R;

import app.base.AppDialogFragment;

public class BaseDialogFragment extends AppDialogFragment {

    /**
     * Values go through setArguments so they come back when the framework recreates the fragment,
     * unlike plain fields.
     */
    public static BaseDialogFragment newInstance(String title, String msg, String confirm, String cancel, String extra) {
        BaseDialogFragment f = new BaseDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        bundle.putString("confirm", confirm);
        bundle.putString("cancel", cancel);
        bundle.putString("extra", extra);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Public, so a caller may set it directly. onAttach replaces it only when the parent fragment
     * or activity implements Listener.
     */
    public Listener listener;

    public interface Listener {
        void onCancel(BaseDialogFragment fragment);

        void onConfirm(BaseDialogFragment fragment, String extra);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes precedence over the activity when both implement Listener.
        if (getParentFragment() instanceof Listener) {
            this.listener = (Listener) getParentFragment();
        } else if (getActivity() instanceof Listener) {
            this.listener = (Listener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar must be removed before content is added; the layout's own title view is
        // used instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout define the visible shape.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_base, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.msg)).setText(getArguments().getString("msg"));
        ((TextView) view.findViewById(R.id.confirm)).setText(getArguments().getString("confirm"));
        ((TextView) view.findViewById(R.id.cancel)).setText(getArguments().getString("cancel"));
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel(BaseDialogFragment.this);
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // extra is read from the arguments at tap time, and is null if newInstance was
                // given null.
                if (listener != null) listener.onConfirm(BaseDialogFragment.this,getArguments().getString("extra"));
                dismiss();
            }
        });
    }
}
