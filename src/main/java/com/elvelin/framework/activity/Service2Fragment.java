/*
 * Shows a service screen with two buttons whose click handlers each send one request through
 * AsyncHttpUtils.post2 and act on the parsed reply. The recycle button posts the stored user's
 * seller id and mobile and, on an authorised reply, opens WebViewActivity at the returned url. The
 * insurance button asks for a protocol status and then either shows RalviTecProtocalDialog or
 * opens RalviTecActivity. Clicks reach these methods through the ButterKnife binding made in
 * onViewCreated. Neither reply starts a screen once the fragment is no longer resumed.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.req.ShanhsReq;
import com.elvelin.framework.activity.response.CheckRalvitecProtocalSignalRes;
import com.elvelin.framework.activity.response.ShanhsResponse;
import com.elvelin.framework.cashier.v2.RalviTecActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.JsonUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class Service2Fragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_service2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Connects the clicks on R.id.recycle and R.id.insurance to the @OnClick methods below;
        // until this runs those views have no listeners.
        ButterKnife.bind(this,view);
    }

    @OnClick(R.id.recycle)
    public void recycle(){
        // The dialog opened here is hidden at the start of the response callback, whatever the
        // status or body.
        showProgressDialog();
        ShanhsReq req = new ShanhsReq();
        UserEntity userEntity = UserEntityStore.loadUserEntity();
        req.seller_id = userEntity.getSeller_id();
        req.mobile = userEntity.getMobile();
        req.channel = "63425";
        String content = JsonUtils.toJson(req);
        // statusCode and error are never read in the callback, so every outcome is judged from the
        // parsed body alone.
        AsyncHttpUtils.getInstance().post2(content,"RetailMainService", ApiConstants.RETAIL_ACTION,new AsyncHttpUtils.OnResponseListener(){
            @Override
            public void onResponse(int statusCode, String ret, Throwable error) {
                // A null res skips the success branch and ends at the generic requesterror toast.
                ShanhsResponse res = JsonUtils.fromJson(ret,ShanhsResponse.class);
                hideProgressDialog();
                // Success needs a non-null response, a non-empty Code and isSuccess(); anything
                // else falls through to the message handling below.
                if(res != null && !TextUtils.isEmpty(res.Code) && res.isSuccess()){
                    // Only an auth value of exactly "1" counts as authorised; a missing Data, a
                    // null or empty auth, or any other value shows the unauthorised tip.
                    if(res.Data != null && !TextUtils.isEmpty(res.Data.auth) && TextUtils.equals(res.Data.auth,"1")){
                        // If the reply arrives after the fragment left the resumed state,
                        // navigation is skipped silently, with no toast.
                        if(!isResumed())return;
                        startActivity(new Intent(getActivity(),WebViewActivity.class).putExtra("url",res.Data.url));
                    }else{
                        showToast(R.string.cashier_home_tip_unauth);
                    }
                    // Returning here keeps a successful reply from also showing an error toast.
                    return;
                }
                // The server's Message is preferred; the local requesterror string is used when
                // there is no response or no message.
                if(res != null && !TextUtils.isEmpty(res.Message)){
                    showToast(res.Message);
                }else{
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    @OnClick(R.id.insurance)
    public void insurance(){
        // The try covers only JSONObject.put; problems with the reply are handled inside the
        // callback.
        try {
            JSONObject oritation = new JSONObject();
            oritation.put("seller_id", UserEntityStore.loadUserEntity().getSeller_id());
            oritation.put("RewardTaskAction", "get_protocol_status");
            AsyncHttpUtils.getInstance().post2(oritation.toString(), ApiConstants.PROTOCOL_SERVICE, ApiConstants.PROTOCOL_ACTION, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String ret, Throwable error) {

                    // Unlike recycle, no progress dialog is shown, and toasts go through
                    // ToastUtils instead of the fragment's showToast.
                    CheckRalvitecProtocalSignalRes res = JsonUtils.fromJson(ret,CheckRalvitecProtocalSignalRes.class);
                    if(res == null){
                        ToastUtils.showToastResource(R.string.requesterror);
                        return;
                    }

                    if(!res.isSuccess()) {
                        ToastUtils.showMessage(res.Message);
                        return;
                    }

                    // A successful reply without Data ends silently, with no toast and no
                    // navigation.
                    if(res.Data == null)return;

                    // This check comes after the toasts, so errors still show while a non-resumed
                    // fragment only skips navigation.
                    if(!isResumed())return;

                    // When show() is true the protocol must be displayed first; otherwise the user
                    // goes straight to RalviTecActivity.
                    if(res.Data.show()){
                        // The dialog is added to the child fragment manager, so it belongs to this
                        // fragment, and it is tagged with its simple class name.
                        RalviTecProtocalDialog.newInstance(res.Data.protocolHtml)
                                .show(getChildFragmentManager(),RalviTecProtocalDialog.class.getSimpleName());
                    }else{
                        startActivity(new Intent(getActivity(), RalviTecActivity.class));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
