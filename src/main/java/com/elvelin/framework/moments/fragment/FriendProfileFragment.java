/*
 * Shows a friend's profile header (avatar, name and a member id line) from a
 * MomentsEntity.MainEntity passed in the fragment arguments under "entity". onCreate loads the
 * stored user data and constructs a FriendProfilePresenter with this view and a repository, and
 * onCreateView inflates the layout and binds the views. onViewCreated reads the entity and closes
 * the screen if it is absent. The click handlers open an enterprise chat, go back, or open
 * MyMomentsActivity for this user.
 */
package com.elvelin.framework.moments.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.moments.MyMomentsActivity;
import com.elvelin.framework.moments.contract.FriendProfileContract$Presenter;
import com.elvelin.framework.moments.contract.FriendProfileContract$View;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.repository.RepositoryProvider;
import app.image2.ImageLoader2;
import app.util.ImageUtils;
import app.util.UserEntityStore;
import h.a.a.moments.profile.FriendProfilePresenter;

/**
 * 个人信息主页模块
 *
 */
public class FriendProfileFragment extends BaseMvpFragment implements FriendProfileContract$View
{

    @BindView(R.id.header_icon)
    public SimpleDraweeView header_icon;

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.member_id)
    public TextView member_id;

    /**
     * Filled only through setPresenter; this class never assigns it any other way.
     */
    public FriendProfileContract$Presenter presenter;

    /**
     * Set in onViewCreated; onMoments reads its UserId.
     */
    public MomentsEntity.MainEntity mainEntity;

    /**
     * The bundle should carry a MainEntity under "entity"; otherwise the screen closes as soon as
     * its view is created.
     */
    public static FriendProfileFragment newInstance(Bundle bundle)
    {
        FriendProfileFragment fragment = new FriendProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(FriendProfileContract$Presenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public FriendProfileContract$Presenter getPresenter()
    {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UserEntityStore.loadUserEntity();
        // The new presenter is not kept here, so getPresenter returns it only after setPresenter
        // has been called.
        new FriendProfilePresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_moments_friend_profile, container, false);
        // Fills header_icon, name and member_id and hooks the three click handlers through
        // FriendProfileFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here, because containsKey is called on it; a missing key
        // or a stored null both leave mainEntity null.
        mainEntity = getArguments().containsKey("entity") ? (MomentsEntity.MainEntity) getArguments().getSerializable("entity") : null;
        if (mainEntity == null)
        {
            // With nothing to show, the screen leaves as if Back were pressed, and the return
            // skips the field reads below.
            getActivity().onBackPressed();
            return;
        }
        ImageLoader2.loadScaled(header_icon, mainEntity.logo_url, 72, 72, true);
        name.setText(mainEntity.nick_name);
        // The format receives two arguments, the nick name and then the user id as text; for
        // example, UserId 1024 is passed as "1024".
        member_id.setText(String.format(getString(R.string.moments_friend_profile_member_id), mainEntity.nick_name, String.valueOf(mainEntity.UserId)));
    }

    @OnClick(R.id.send)
    public void onSend()
    {
        ImageUtils.openEnterpriseWeChat(getContext());
    }

    @OnClick(R.id.actionbar_back)
    public void onBack()
    {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.llyt_moments)
    public void onMoments()
    {
        // Passes the user id as a long extra under "search_userid".
        startActivity(new Intent(getActivity(), MyMomentsActivity.class).putExtra("search_userid", mainEntity.UserId));
    }

}
