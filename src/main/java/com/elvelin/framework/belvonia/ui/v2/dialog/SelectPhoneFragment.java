/*
 * Shows a dialog that lists each AddressEntity's mobile number as a radio button and hands the
 * checked entry to a listener when confirm is tapped. newInstance stores the list in the arguments
 * under "list", and onViewCreated reads it back. onViewCreated then builds one button per entry,
 * using the entry's list index as the button's view id, and the checked-change callback uses that
 * id to look the entry up again. setListener has to be called before confirm for the choice to be
 * delivered; confirm dismisses the dialog either way.
 */
package com.elvelin.framework.belvonia.ui.v2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.selberix.rms.R;

import app.base.AppDialogFragment;

import java.io.Serializable;
import java.util.List;

public class SelectPhoneFragment extends AppDialogFragment {

    /**
     * Written only by the checked-change callback; it stays null until a button is checked, which
     * the default check of the first child normally does.
     */
    private AddressEntity selectedAddress;
    private OnSelectListener listener;

    /**
     * The list is cast to Serializable, so the caller must pass a List implementation that is
     * Serializable (for example ArrayList), or the cast throws ClassCastException.
     */
    public static SelectPhoneFragment newInstance(List<AddressEntity> list) {
        SelectPhoneFragment fragment = new SelectPhoneFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        fragment.setArguments(bundle);

        return fragment;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature is requested before the view is returned. The shared
        // fragment_dialog_trolley layout must contain the group and confirm ids used below.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_trolley, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final List<AddressEntity> list = (List<AddressEntity>) getArguments().getSerializable("list");

        RadioGroup group = view.findViewById(R.id.group);

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {

                // Inflated without a parent, so the button takes its layout params from the
                // RadioGroup when it is added.
                RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.activity_newtask_radiobutton, null);

                // The id equals the list index, so the callback can index the list directly; for
                // example, checking the third number gives checkedId 2, which reads list.get(2).
                button.setId(i);
                button.setText(list.get(i).mobile);
                group.addView(button);
            }
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedAddress = list.get(checkedId);
            }
        });

        // Checking the first child fires the listener set just above, so selectedAddress is the
        // first entry before any tap. This call must stay after setOnCheckedChangeListener. With
        // an empty or missing list nothing is checked and confirm only dismisses.
        if (group.getChildCount() > 0) {
            group.check(group.getChildAt(0).getId());
        }

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && selectedAddress != null) {
                    listener.onSelect(selectedAddress);
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the address whose mobile number was checked when confirm is pressed.
     */
    public interface OnSelectListener {
        void onSelect(AddressEntity bean);
    }
}
