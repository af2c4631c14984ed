/*
 * Builds a seller's play-to-earn page in onCreate, then asks the presenter for the data once. The
 * presenter answers through onGotData, onFlavorResult and onUpdateTaskFriendResult. The page
 * counts as someone else's only when sellerId is non-zero and the presenter's isOtherPerson
 * agrees; that decides the title, whether the remind button shows and what the like button does.
 * info holds the last header data and is changed in place after a like, so the button text follows
 * without a reload.
 */
package com.elvelin.framework.play2earn.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.play2earn.flavour.PlayToEarnFavourDetailActivity;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.play.home.EntryClickHandler;
import app.play.person.PlayToEarnPersonInfoPresenter;
import app.repository.RepositoryProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Play-to-earn info of one seller (extra "id", the seller id; 0 or missing = the logged-in
 * seller): head, level, income, rank and likes, and the income records. On another seller's page
 * the seller can be liked; on one's own page the friends can be reminded of their tasks and the
 * like list opens.
 */
public class PlayToEarnPersonInfoActivity extends SuperOldActivity implements PlayToEarnPersonInfoContract$View {

    /**
     * Assigned only through setPresenter; every other method reads it.
     */
    public PlayToEarnPersonInfoContract$Presenter presenter;

    /**
     * Seller id from the "id" extra, 0 when absent.
     */
    public int sellerId;
    /**
     * Header data from the last reply. It stays null until onGotData gets an F1 block, and a like
     * tap does nothing while it is null.
     */
    public PlayToEarnPerosonInfoResponse.F1 info;

    public ImageView ivHead;
    public TextView tvName, tvLevel, tvIncome, tvRank, tvLiked, tvFlavor, tvTotalProfit, tvRemind;
    public ListView lvProfit;
    public ProfitAdapter adapter;
    /**
     * Created once in onCreate and reused for every income-record tap.
     */
    public EntryClickHandler entryClickHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_to_earn_person_info);
        sellerId = getIntent().getIntExtra("id", 0);
        // The presenter is not stored here: the field is filled only by setPresenter, so the next
        // line works only if this constructor hands itself back through it.
        new PlayToEarnPersonInfoPresenter(this, RepositoryProvider.createRepository(getApplicationContext()));
        entryClickHandler = new EntryClickHandler(this, this, null, presenter.getUserEntity());

        ((TextView) findViewById(R.id.tv_title)).setText(presenter.isOtherPerson(sellerId) && sellerId != 0 ? "TA的玩赚" : "我的玩赚");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvLevel = findViewById(R.id.tv_level);
        tvIncome = findViewById(R.id.tv_income);
        tvRank = findViewById(R.id.tv_rank);
        tvLiked = findViewById(R.id.tv_liked);
        tvFlavor = findViewById(R.id.tv_flavor);
        tvTotalProfit = findViewById(R.id.tv_total_profit);
        tvRemind = findViewById(R.id.tv_remind);
        lvProfit = findViewById(R.id.lv_profit);
        adapter = new ProfitAdapter();
        lvProfit.setAdapter(adapter);
        lvProfit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                entryClickHandler.onEntrySelected(view, adapter.getItem(position));
            }
        });

        // Same test as the title, worked out once and captured by the click listeners below; it is
        // not checked again after data arrives.
        final boolean other = sellerId != 0 && presenter.isOtherPerson(sellerId);
        // Reminding friends is offered only on one's own page.
        tvRemind.setVisibility(other ? View.GONE : View.VISIBLE);
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateTaskFriend();
            }
        });
        tvFlavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (other) {
                    // Liking once is enough; an already given like is not sent again.
                    if (info != null && info.liked_state == 0) {
                        presenter.flavor(sellerId);
                    }
                } else {
                    startActivity(new Intent(PlayToEarnPersonInfoActivity.this, PlayToEarnFavourDetailActivity.class));
                }
            }
        });
        presenter.getPersonInfo(sellerId);
    }

    @Override
    public void onGotData(PlayToEarnPerosonInfoResponse.Data data) {
        // F1 and F2 are handled separately, so a reply with only one of them updates only that
        // part of the screen.
        if (data == null) {
            return;
        }
        if (data.F1 != null) {
            info = data.F1;
            ImageLoader2.loadImageWithOptions(this, info.head_img, ivHead, R.drawable.ico_head_2, R.drawable.ico_head_2, R.drawable.ico_head_2, 0);
            tvName.setText(info.nick_name);
            tvLevel.setText(info.leveldis);
            // Amounts go through ClipboardUtil.formatPrice before the currency text is added.
            tvIncome.setText("收益：￥" + ClipboardUtil.formatPrice(info.profit) + "元");
            tvRank.setText("排名：" + info.top);
            tvLiked.setText("获赞：" + info.liked);
            showFlavorState();
        }
        if (data.F2 != null) {
            tvTotalProfit.setText("累计收益：￥" + ClipboardUtil.formatPrice(data.F2.profit) + "元");
            adapter.setData(data.F2.profit_list);
        }
    }

    /**
     * On one's own page the button opens the like list and is labelled for it. On another seller's
     * page, liked_state 1 shows 已点赞 and any other value shows 点赞.
     */
    private void showFlavorState() {
        if (sellerId != 0 && presenter.isOtherPerson(sellerId)) {
            tvFlavor.setText(info.liked_state == 1 ? "已点赞" : "点赞");
        } else {
            tvFlavor.setText("谁赞过我");
        }
    }

    @Override
    public void onFlavorResult(PlayToEarnFlavorResponse result) {
        // A null result is ignored without a message; a failed one only shows its message and
        // leaves the like state as it was.
        if (result == null) {
            return;
        }
        if (!result.isSuccess()) {
            showToast(result.Message);
            return;
        }
        if (info != null) {
            // Marking the like here makes the next tap skip the request, because the tap handler
            // checks liked_state == 0.
            info.liked_state = 1;
            // Data carries the new like count.
            info.liked = result.Data;
            tvLiked.setText("获赞：" + info.liked);
            showFlavorState();
        }
    }

    @Override
    public void onUpdateTaskFriendResult(UpdateTaskFriendResponse result) {
        if (result == null) {
            return;
        }
        // Success shows a fixed confirmation; failure shows the server's message.
        showToast(result.isSuccess() ? "已提醒好友做任务" : result.Message);
    }

    @Override
    public PlayToEarnPersonInfoContract$Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(PlayToEarnPersonInfoContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The message argument is ignored; the same progress dialog is used for every request.
     */
    @Override
    public void showLoading(int message) {
        showProgressDialog();
    }

    @Override
    public void stopLoading(int message) {
        hideProgressDialog();
    }

    @Override
    public void showMsg(String message) {
        showToast(message);
    }

    /**
     * Income records under the header; the list's click listener passes the Profit from getItem to
     * entryClickHandler.
     */
    public class ProfitAdapter extends BaseAdapter {
        public List<PlayToEarnPerosonInfoResponse.Profit> data = new ArrayList<>();

        public void setData(List<PlayToEarnPerosonInfoResponse.Profit> list) {
            // A null list becomes an empty one so getCount never sees null; a given list is held
            // by reference.
            data = list == null ? new ArrayList<PlayToEarnPerosonInfoResponse.Profit>() : list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public PlayToEarnPerosonInfoResponse.Profit getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a recycled view is refilled with the item at this position, meaning
            // its image, name, strategy and the amount with a "+" in front.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_to_earn_profit, parent, false);
            }
            PlayToEarnPerosonInfoResponse.Profit item = getItem(position);
            ImageLoader2.loadImageWithOptions(parent.getContext(), item.img_url, (ImageView) convertView.findViewById(R.id.iv_icon), R.drawable.ico_head_2, R.drawable.ico_head_2, R.drawable.ico_head_2, 0);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.tv_strategy)).setText(item.strategy);
            ((TextView) convertView.findViewById(R.id.tv_profit)).setText("+" + ClipboardUtil.formatPrice(item.profit));
            return convertView;
        }
    }
}
