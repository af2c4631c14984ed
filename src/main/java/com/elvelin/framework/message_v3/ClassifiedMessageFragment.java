/*
 * Shows one row per message category in a RecyclerView, and hides its whole view when the category
 * list is empty. onCreateView inflates the layout, and onViewCreated binds rv and installs the
 * adapter. onActivityCreated runs after both; it subscribes to the view model's message list, so
 * each update is pushed into the adapter. onRefresh passes a refresh to the view model's
 * repository, whose result comes back through the same observer.
 */
package com.elvelin.framework.message_v3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.message_v3.entity.ClassifiedMessageListRes;
import com.selberix.rms.R;

import app.message.ClassifiedMessageViewModel;

import java.util.List;

public class ClassifiedMessageFragment extends Fragment {
    @BindView(R.id.rv)
    public RecyclerView rv;

    /**
     * Created in onViewCreated, before onActivityCreated registers the observer that dereferences
     * it, so it already exists at the first emission.
     */
    public ClassifiedMessageListAdapter adapter;

    public ClassifiedMessageViewModel viewModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment through ViewModelProvider, so the same instance outlives
        // configuration changes. onRefresh depends on this assignment having run first.
        viewModel = new ViewModelProvider(this).get(ClassifiedMessageViewModel.class);
        // Observed with the view lifecycle owner, so the subscription ends when the view is
        // destroyed even if the fragment itself lives on.
        viewModel.getMessages().observe(getViewLifecycleOwner(), new Observer<List<ClassifiedMessageListRes.ClassifiedMessage>>() {
            @Override
            public void onChanged(List<ClassifiedMessageListRes.ClassifiedMessage> classifiedMessages) {
                adapter.setData(classifiedMessages);
                // Visibility is decided from the list as delivered, before setData drops the
                // categories without messages. A null or empty list hides the view.
                getView().setVisibility(classifiedMessages == null || classifiedMessages.size() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classfied_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        rv.setBackgroundResource(R.drawable.rect_white_r13);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ClassifiedMessageListAdapter();
        rv.setAdapter(adapter);
    }

    public void onRefresh() {
        viewModel.repository.refresh();
    }
}
