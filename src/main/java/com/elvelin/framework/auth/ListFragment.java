/*
 * Dialog that shows a title and a vertical list of companies, and reports the tapped company to a
 * listener. newInstance stores the title and the list in the arguments, and onViewCreated reads
 * both back, sets the title and builds the inner CompanyAdapter. A tap on a row calls the
 * listener, if one was set with setOnItemClickListener, and then dismisses the dialog; cancel only
 * dismisses. CompanyAdapter is an inner class, so its rows reach the fragment's listener and
 * dismiss() directly.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.auth.entity.CompanyEntity;
import com.selberix.rms.R;

import app.base.AppDialogFragment;

import java.io.Serializable;
import java.util.List;

public class ListFragment extends AppDialogFragment {

    public RecyclerView recyclerView;
    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static ListFragment newInstance(String title, List<CompanyEntity> list) {
        ListFragment dialogFragment = new ListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The cast needs the passed List to also be Serializable, such as an ArrayList; any other
        // List type throws ClassCastException here.
        bundle.putSerializable("list", (Serializable) list);

        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background is made transparent so the inflated layout's own background shows,
        // and the soft keyboard stays hidden while the dialog is up.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return inflater.inflate(R.layout.fragment_dialog_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView txt_title = view.findViewById(R.id.title);
        // The title comes from the arguments written by newInstance, so the fragment must be built
        // through it.
        txt_title.setText(getArguments().getString("title"));

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        List<CompanyEntity> list = (List<CompanyEntity>) getArguments().getSerializable("list");

        recyclerView = view.findViewById(android.R.id.list);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Rows stack vertically in normal order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        CompanyAdapter companyAdapter = new CompanyAdapter(list);
        recyclerView.setAdapter(companyAdapter);
    }

    public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {
        public List<CompanyEntity> companies;

        public CompanyAdapter(List<CompanyEntity> companies) {
            this.companies = companies;
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the item layout's root layout params, which is
            // why CompanyViewHolder sets a MATCH_PARENT width itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dialog_list_item, null);
            return new CompanyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            final CompanyEntity company = companies.get(position);

            // The listener is attached again on each bind, so the captured company matches the
            // row's current position after recycling.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(company);
                    }

                    // Dismiss runs whether or not a listener exists, so a tap always closes the
                    // dialog.
                    dismiss();
                }
            });

            holder.nameView.setText(company.name);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no rows are shown.
            return companies == null ? 0 : companies.size();
        }

        public class CompanyViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public CompanyViewHolder(View itemView) {
                super(itemView);
                // Makes each row fill the list's width, since the item view was inflated without a
                // parent.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                nameView = itemView.findViewById(R.id.txt);
            }
        }
    }

    /**
     * Receives the company whose row was tapped, just before the dialog closes.
     */
    public interface OnItemClickListener {
        void onItemClick(CompanyEntity company);
    }
}
