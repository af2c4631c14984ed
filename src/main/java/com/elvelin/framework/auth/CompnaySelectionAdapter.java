/*
 * Feeds a list of companies into a RecyclerView, one row per company showing its name. Each bound
 * row gets a click listener that captures that row's company and passes it to the listener set
 * through setOnSelectedCompanyListener; with no listener the tap is ignored. The ViewHolder binds
 * its tv view through ButterKnife when it is created.
 */
package com.elvelin.framework.auth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.auth.response.UserAuthCompaniesRes;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class CompnaySelectionAdapter extends RecyclerView.Adapter<CompnaySelectionAdapter.ViewHolder> {
    /**
     * Null until setOnSelectedCompanyListener is called; clicks are dropped while it is null.
     */
    public CompanySelectionDialog.OnSelectedCompanyListener listener;
    public List<UserAuthCompaniesRes.Company> companies;

    public CompnaySelectionAdapter(ArrayList<UserAuthCompaniesRes.Company> companies) {
        this.companies = companies;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_company_selection, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final UserAuthCompaniesRes.Company company = companies.get(i);
        viewHolder.tv.setText(company.name);

        // A new listener is attached on every bind, so a recycled row reports the company it now
        // shows, not the one it first held.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectedCompany(company);
                }
            }
        });

    }

    public void setOnSelectedCompanyListener(CompanySelectionDialog.OnSelectedCompanyListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return companies == null ? 0 : companies.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv)
        public TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
