/*
 * Shows one AchievementDatum as a header and a two-column RecyclerView of achievements. The header
 * has the name line, the date parts and a month-progress gauge, and row-type items in the list
 * span both columns. On a first start the datum comes from the "data" argument, and after
 * recreation it comes from saved state. onViewCreated binds the views and builds the adapter and
 * grid, then either loads the arguments or redraws the restored datum. Tapping an achievement, or
 * the info view that calls showRank, opens RankActivity for the datum's shop.
 */
package com.elvelin.framework.achievement;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.util.AppUtil;
import app.util.CalendarUtils;
import app.util.StringUtils;
import app.util.UserEntityStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.achievement.entity.Achievement;
import com.elvelin.framework.achievement.entity.AchievementDatum;
import com.elvelin.framework.achievement.entity.Tab;
import com.elvelin.framework.widget.AchivementPercentView2;
import com.selberix.rms.R;

public class AchievementFragment extends BaseFragment {
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.date)
    public TextView date;
    @BindView(R.id.week_day)
    public TextView week_day;
    @BindView(R.id.month_day)
    public TextView month_day;
    @BindView(R.id.percent)
    public TextView percent;
    @BindView(R.id.percentView)
    public AchivementPercentView2 percentView;
    @BindView(R.id.space)
    public Space space;
    @BindView(R.id.rv)
    public RecyclerView rv;

    public AchievementRvGridAdapter adapter;
    public AchievementDatum datum;

    public static AchievementFragment newInstance(AchievementDatum datum, boolean shouldSpace){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",datum);
        bundle.putSerializable("shouldSpace",shouldSpace);
        AchievementFragment fragment = new AchievementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restored state fills datum here. On a fresh start it stays null, which makes
        // onViewCreated fall back to the arguments through initData.
        datum = savedInstanceState!=null?(AchievementDatum) savedInstanceState.getSerializable("data"):null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_achievement,container,false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data",datum);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);

        // The spacer is visible only when the arguments carry shouldSpace as true, and it is
        // hidden when there are no arguments.
        space.setVisibility(getArguments()!=null&&getArguments().getBoolean("shouldSpace",false)?View.VISIBLE: View.GONE);

        adapter = new AchievementRvGridAdapter(getContext());
        adapter.setOnSelectAchievementListener(new AchievementRvGridAdapter.OnSelectAchievementListener() {
            @Override
            public void onSelectAchievement(Achievement achievement) {
               openRank(achievement);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Row items take both spans, so each fills a full line. Every other item takes one
                // span, which is one column.
                return adapter.getItem(position).isRow()?2:1;
            }
        });
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = AppUtil.dpToPx(getContext(),5);
            private int halfSpacing = spacing/2;

            // Walks back from the item before the given position to the nearest row item and
            // returns its index. It returns -1 when there is none, so cells before any row count
            // from -1.
            private int findRowBefore(int poisiton){
                int dataSize = adapter.getItemCount();

                for(int i=poisiton-1; i>=0&&i<dataSize; i--){
                    if(adapter.getItem(i).isRow()){
                        return i;
                    }
                }

                return -1;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // This can be NO_POSITION (-1) for a view being removed, which gets no offsets.
                int position = parent.getChildAdapterPosition(view);
                if(position==RecyclerView.NO_POSITION){
                    return;
                }

                if(!adapter.getItem(position).isRow()){
                    int rowBefore = findRowBefore(position);
                    // The parity of the distance from the last row gives the column. With a row at
                    // 0, position 1 gives 1 (left column) and position 2 gives 2 (right column).
                    // With no row at all, position 0 gives 0-(-1)=1, which is also the left
                    // column.
                    boolean isEvenRow= (position-rowBefore)%2==0;

                    // Left-column cells get the full gap on the outer left and half a gap on the
                    // inner side, and right-column cells get the reverse. The two inner halves add
                    // up to one full gap between the columns, and row items get no offsets.
                    outRect.set(isEvenRow?halfSpacing:spacing,0,isEvenRow?spacing:halfSpacing,0);
                }
            }
        });
        rv.setFocusable(false);
        rv.setAdapter(adapter);

        if(datum==null) {
            initData();
        }else{
            refreshViews();
        }
    }

    @OnClick
    public void showRank(){
        openRank(null);
    }

    /**
     * Does nothing until a datum is bound. isShop is the inverse of whether the stored user is a
     * seller. tab is null when this is opened from the header, and otherwise it is a Tab built
     * from the tapped achievement.
     */
    public void openRank(Achievement achievement){
        if(datum!=null){
            startActivity(new Intent(getContext(),RankActivity.class)
                    .putExtra("shopId" , datum.shopId)
                    .putExtra("isShop",!UserEntityStore.loadUserEntity().isSeller())
                    .putExtra("tab",achievement!=null?new Tab(achievement):null));
        }
    }

    /**
     * The views must already be bound, because refreshViews writes to them whenever the datum is
     * non-null.
     */
    public final void bindDatum(AchievementDatum target){
        this.datum = target;
        refreshViews();
    }

    public final void refreshViews(){
        // With a null datum nothing is redrawn, so the previous header texts and list stay on
        // screen.
        if(datum!=null){
            name.setText(StringUtils.createBuilder()
                    .appendSuffixIfNotEmpty(datum.name," | ")
                    .appendIfNotEmpty(datum.shopName)
                    .build()
            );
            AchievementDatum.DateDescription dateDescription = datum.getDateDescription();
            date.setText(dateDescription.yearMonth);
            week_day.setText(dateDescription.weekName);
            month_day.setText(dateDescription.dayOfMonth);

            // The same month progress drives both the gauge and the label. The label truncates, so
            // 0.456 shows as 45%.
            float percent = CalendarUtils.getMonthProgress();
            this.percentView.setPercent(percent);
            this.percent.setText((int) (percent*100)+"%");

            adapter.setData(datum.achievements);

            boolean hideDateInfo = getActivity() instanceof AchivementAcitivity;
        }
    }

    public final void initData(){
        bindDatum(getArguments()!=null?(AchievementDatum) getArguments().getSerializable("data"):null);
    }
}
