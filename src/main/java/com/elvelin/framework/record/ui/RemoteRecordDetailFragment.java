/*
 * Shows one RemoteRecord, passed in as a serialized argument, in a borderless dialog whose list is
 * filled by RecordDetailAdapter. Tapping a row copies that row's second value to the clipboard,
 * the copy button copies the whole record's toString text and closes, and cancel just closes. The
 * views are bound in onCreateView, so onViewCreated can rely on them when it wires the list and,
 * after layout, caps the list height.
 */
package com.elvelin.framework.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.record.database.RemoteRecord;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.base.AppDialogFragment;
import app.image2.ClipboardUtil;

public class RemoteRecordDetailFragment extends AppDialogFragment {

    @BindView(R.id.title) public TextView title;
    @BindView(android.R.id.list) public ListView mListView;
    @BindView(R.id.copy) public TextView copy;
    @BindView(R.id.cancel) public TextView cancel;

    public RecordDetailAdapter adapter;

    /**
     * putSerializable keeps the record under the "data" key, which copy and onViewCreated both
     * read back.
     */
    public static RemoteRecordDetailFragment newInstance(RemoteRecord data){
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        RemoteRecordDetailFragment fragment = new RemoteRecordDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.cancel)
    public void cancel(){
        dismiss();
    }

    @OnClick(R.id.copy)
    public void copy(){
        // Reads the record back from the "data" argument and copies its toString text, then closes
        // the dialog.
        RemoteRecord record = ((RemoteRecord) getArguments().getSerializable("data"));
        ClipboardUtil.copyText(getActivity(),record.toString());
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window changes are made before the view is returned: the title bar is removed and the
        // background made transparent so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        View root = inflater.inflate(R.layout.fragment_remote_record_detail,null);
        // Binding here fills title, mListView, copy and cancel and attaches the two click handlers
        // before onViewCreated uses them.
        ButterKnife.bind(this,root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is no record, so the title, adapter and row listener are all
        // left unset.
        if(getArguments() == null)return;
        title.setText("接口详情");
        adapter = new RecordDetailAdapter(getActivity(),(RemoteRecord)getArguments().getSerializable("data"));
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is a Pair whose second value is cast to String and copied; the
                // dialog stays open.
                Pair item = adapter.getItem(position);
                ClipboardUtil.copyText(getActivity(), (String) item.second);
            }
        });
        // Posting defers the measurement until after layout, when mListView.getHeight() holds the
        // real height.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The fragment's view can be gone by the time the posted task runs, for example
                // after a quick dismiss.
                if(getView() == null)return;
                // Keep the list at least 200dp shorter than the screen
                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                // Example: on a 2000px screen where 200dp is 600px, an 1800px list is cut to
                // 1400px while a 900px list keeps its height.
                params.height  = Math.min(mListView.getHeight()
                        , getResources().getDisplayMetrics().heightPixels - AppUtil.dpToPx(getView().getContext(), 200));
                mListView.requestLayout();
            }
        });
    }
}
