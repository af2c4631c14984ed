/*
 * Shows a paged list of like records for one mode and keeps three pieces of paging state:
 * currentPage, loading and hasMore. onCreateView starts page 1, and the scroll listener asks for
 * currentPage + 1 when the list comes to rest at its last row. onGotData either replaces the list
 * (page 1, which also reports both counts to the activity) or appends to it. Both onGotData and
 * showMsg clear loading, so a failed request does not block the next scroll.
 */
package com.elvelin.framework.play2earn.flavour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;
import com.selberix.rms.R;

/**
 * One page of the likes screen: who liked me (mode 0) or whom I liked (mode 1), a page at a time;
 * the next page loads when the list is scrolled to its end. The activity attaches the presenter
 * before the page is shown and gets both counts for its tab titles.
 */
public class PlayToEarnFavourDetailView extends BaseMvpFragment implements PlayToEarnFavourDetailContract$View {

    /**
     * Argument key for the mode; a missing argument means mode 0.
     */
    public static final String MODE = "mode";
    /**
     * A page shorter than this is taken as the last one.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Set from outside through setPresenter; until then load does nothing.
     */
    public PlayToEarnFavourDetailContract$Presenter presenter;
    public PlayToEarnFavourDetailAdapter adapter;
    public int mode;
    public int currentPage;
    /**
     * True while a request is out, so repeated idle scroll events do not ask for the same page
     * twice.
     */
    public boolean loading;
    public boolean hasMore = true;

    public static PlayToEarnFavourDetailView newInstance(int mode) {
        PlayToEarnFavourDetailView fragment = new PlayToEarnFavourDetailView();
        Bundle args = new Bundle();
        args.putInt(MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments() == null ? 0 : getArguments().getInt(MODE, 0);
        adapter = new PlayToEarnFavourDetailAdapter(mode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_to_earn_favour, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires only once scrolling has stopped and the last row is visible; with 10 rows,
                // findLastVisibleItemPosition must reach 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !loading
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(currentPage + 1);
                }
            }
        });
        load(1);
        return view;
    }

    public final void load(int page) {
        if (presenter == null) {
            return;
        }
        loading = true;
        presenter.getFavourDetailList(mode, page);
    }

    @Override
    public void onGotData(PlayToEarnFavourDetailListResponse.Data data, int page) {
        loading = false;
        // A reply that arrives after the fragment has left its activity is dropped; loading was
        // already cleared above, so paging is not stuck.
        if (data == null || getActivity() == null) {
            return;
        }
        currentPage = page;
        // A page of 10 rows keeps hasMore true; a page of 7, or a null list, ends paging.
        hasMore = data.count_list != null && data.count_list.size() >= PAGE_SIZE;
        if (page == 1) {
            adapter.setData(data.count_list);
            if (getActivity() instanceof PlayToEarnFavourDetailActivity) {
                ((PlayToEarnFavourDetailActivity) getActivity()).setFavourCount(data.count_from, data.count_to);
            }
        } else if (data.count_list != null) {
            adapter.appendItems(data.count_list);
        }
    }

    @Override
    public void showMsg(String msg) {
        loading = false;
        super.showMsg(msg);
    }

    @Override
    public PlayToEarnFavourDetailContract$Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(PlayToEarnFavourDetailContract$Presenter presenter) {
        this.presenter = presenter;
    }
}
