/*
 * Shows a dialog pinned to the bottom of the screen that lists brands in a three-column grid, and
 * reports the chosen brand to a listener. newInstance stores the brand list in the arguments
 * bundle under "list", and onViewCreated reads it back and hands it to BrandAdapter. On confirm
 * the dialog dismisses itself and, if a listener is set, passes on the first brand whose checked
 * flag is true; cancel only dismisses. The listener lives only in a field, not in the arguments,
 * so the caller must set it with setOnConfirmListener on this instance.
 */
package com.elvelin.framework.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.auth.entity.BrandEntity;
import com.selberix.rms.R;

import app.evvanor.BrandAdapter;
import app.base.AppDialogFragment;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class BrandFragment extends AppDialogFragment {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public static BrandFragment newInstance(List<BrandEntity> list) {
        BrandFragment brandFragment = new BrandFragment();

        Bundle bundle = new Bundle();
        // The cast needs the passed List to also be Serializable, such as an ArrayList; any other
        // List type throws ClassCastException here.
        bundle.putSerializable("list", (Serializable) list);

        brandFragment.setArguments(bundle);
        return brandFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar, and the theme supplies the bottom-sheet
        // look.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_Bottom_Translate_Alpha);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userauthsubmit_dialog_brand, null);

        // The dialog already exists at this point, so its window is set up here: a touch outside
        // cancels it, and gravity BOTTOM anchors it to the lower edge.
        getDialog().setCanceledOnTouchOutside(true);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null){
            // Done in onStart, when the dialog window exists, so the sheet spans the full screen
            // width while its height wraps the grid.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(android.R.id.list);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Three brands per row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // Reads back the list stored by newInstance; a fragment not built through newInstance has
        // no arguments and fails here.
        List<BrandEntity> list = (List<BrandEntity>) getArguments().getSerializable("list");
        BrandAdapter brandAdapter = new BrandAdapter(getActivity(), list);
        recyclerView.setAdapter(brandAdapter);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Only the first checked brand is delivered, and the loop stops there; if none
                    // is checked the listener is not called, and the dialog is already dismissed
                    // either way.
                    for (BrandEntity brand : brandAdapter.getBrands())
                        if (brand.checked) {
                            listener.onConfirm(brand);
                            break;
                        }
                }
            }
        });
    }

    /**
     * Receives the single brand picked when confirm is tapped.
     */
    public interface OnConfirmListener {
        void onConfirm(BrandEntity entity);
    }
}
