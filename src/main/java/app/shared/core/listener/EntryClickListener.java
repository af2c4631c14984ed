package app.shared.core.listener;

import android.view.View;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.activity.entity.StageV2Entity;
import com.elvelin.framework.base.SuperActivity;

import h.a.a.mainpage.MainPageClickListener;

/**
 * Click on an entry of the instalment page (StageV2Fragment): a block banner or one goods
 * entry. Opens what the entry's jump type names, as the home page entries do.
 */
public class EntryClickListener implements View.OnClickListener {

    public final MainPageClickListener delegate;

    public EntryClickListener(SuperActivity activity, StageV2Entity entity) {
        delegate = new MainPageClickListener(activity, entity);
    }

    public EntryClickListener(SuperActivity activity, MainPageV2Entity.MainPageV2GoodsEntity entity) {
        delegate = new MainPageClickListener(activity, entity);
    }

    @Override
    public void onClick(View v) {
        delegate.onClick(v);
    }
}
