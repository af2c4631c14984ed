/*
 * Holds the entry list for the play-to-earn page and builds one icon-and-name view per entry. A
 * tap builds a new EntryClickHandler from the host view's current activity, the view, the entry
 * and the user entity held at that moment. So setUserEntity affects later taps without rebuilding
 * the views.
 */
package com.elvelin.framework.play2earn.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.play.home.EntryClickHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity entries of the play-to-earn page (赚花粉: icon and name). PlayToEarnView puts the
 * views into its grid itself; a tap opens the entry through EntryClickHandler.
 */
public class ActEntriesAdapter extends BaseAdapter {

    public PlayToEarnView view;
    public UserEntity userEntity;
    /**
     * Never null: setData swaps a null list for an empty one, so getCount and getItem need no null
     * checks.
     */
    public List<PlayToEarnResponse.F4> data = new ArrayList<>();

    public ActEntriesAdapter(PlayToEarnView view, UserEntity userEntity) {
        this.view = view;
        this.userEntity = userEntity;
    }

    public void setData(List<PlayToEarnResponse.F4> data) {
        this.data = data == null ? new ArrayList<PlayToEarnResponse.F4>() : data;
        notifyDataSetChanged();
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PlayToEarnResponse.F4 getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_to_earn_entry, parent, false);
        }
        final PlayToEarnResponse.F4 item = getItem(position);
        ImageLoader2.loadImageWithOptions(parent.getContext(), item.ico_url, (ImageView) convertView.findViewById(R.id.iv_icon), R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
        // The listener is set again on each bind, so a recycled row always opens the entry it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come after the host view has no activity are ignored.
                if (view.getActivity() == null) {
                    return;
                }
                new EntryClickHandler(view.getActivity(), view, item, userEntity).onEntrySelected(v, item);
            }
        });
        return convertView;
    }
}
