/*
 * Bottom dialog that lists companies and forwards a tap on one of them to the hosting activity.
 * newInstance puts the company list in the arguments under "data". onViewCreated binds the views
 * with ButterKnife and builds the adapter from that list, and onActivityCreated, which runs after
 * it, wires the adapter's listener. A selection is forwarded only when the activity implements
 * OnSelectedCompanyListener, and the dialog then dismisses after calling it. The close view only
 * dismisses.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.auth.response.UserAuthCompaniesRes;
import com.selberix.rms.R;

import app.core.common.base.BottomDialogFragment;

import java.util.ArrayList;

public class CompanySelectionDialog extends BottomDialogFragment {

    public static CompanySelectionDialog newInstance(ArrayList<UserAuthCompaniesRes.Company> companies) {
        Bundle args = new Bundle();
        // The company list travels in the arguments so it can be read back in onViewCreated.
        args.putSerializable("data", companies);

        CompanySelectionDialog fragment = new CompanySelectionDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.rv)
    public RecyclerView rv;

    public CompnaySelectionAdapter adapter;

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the host activity does not implement the interface, no listener is set and tapping a
        // row does nothing.
        if (getActivity() instanceof OnSelectedCompanyListener) {
            adapter.setOnSelectedCompanyListener(new OnSelectedCompanyListener() {
                @Override
                public void onSelectedCompany(UserAuthCompaniesRes.Company company) {
                    ((OnSelectedCompanyListener) getActivity()).onSelectedCompany(company);
                    // Dismisses only after the activity has received the company.
                    dismiss();
                }
            });
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_company_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Reads the list stored by newInstance under "data"; a null list gives an empty list view,
        // because the adapter's getItemCount treats null as zero.
        final ArrayList<UserAuthCompaniesRes.Company> companies = (ArrayList<UserAuthCompaniesRes.Company>) getArguments().getSerializable("data");

        adapter = new CompnaySelectionAdapter(companies);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

    }

    /**
     * Implemented by the hosting activity to receive the tapped company.
     */
    public interface OnSelectedCompanyListener {
        void onSelectedCompany(UserAuthCompaniesRes.Company company);
    }

}
