/*
 * Message center screen. It sets up a toolbar with a custom action bar view and binds that view's
 * title through ButterKnife. It then asks a MessageCenterViewModel to load the seller's message
 * center. The view model comes from ViewModelProviders with its own factory, so it is scoped to
 * this activity. Its response LiveData is observed with this activity as lifecycle owner.
 */
package com.elvelin.framework.message;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.message.viewmodel.MessageCenterViewModel;
import app.util.UserEntityStore;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

public class MessageCenterActivity extends SuperActivity {

    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    private UserEntity userEntity;

    private MessageCenterViewModel messageModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        //custom actionbar
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams lp1 = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(lp1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionBarView, lp);
        // Binding runs after setCustomView because actionbar_title sits inside the inflated action
        // bar view; binding earlier would not find it.
        ButterKnife.bind(this);

        userEntity = UserEntityStore.loadUserEntity();


        MessageCenterViewModel.ViewModelFactory factory = new MessageCenterViewModel.ViewModelFactory(this.getApplication());
        messageModel = ViewModelProviders.of(this, factory).get(MessageCenterViewModel.class);

        messageModel.getResponse().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {

            }
        });

        // Requests type 4 with an empty Tag and page index 0 for the stored user's seller id.
        messageModel.loadMessageCenter(new GetMessageCenterReq(userEntity.getSeller_id(),"4","",0));
    }

}
