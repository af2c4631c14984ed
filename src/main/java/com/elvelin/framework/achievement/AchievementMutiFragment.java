/*
 * Pages through per-shop achievement data in a ViewPager with dot indicators and sizes the pager
 * to the current page. Data loads when the app-wide GlobalData reports a selected shop.
 * onShopSelected builds the seller info, requestAchievements posts the query and turns the reply
 * into an AchievementData, and applyAchievementData then stores it, reports the current shop info,
 * rebuilds the pages and dots, and tells a MainFragmentV3 parent whether content exists. The data
 * is kept in saved state, so a recreated view redraws it instead of observing again.
 */
package com.elvelin.framework.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.shared.data.GlobalData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.achievement.entity.Achievement;
import com.elvelin.framework.achievement.entity.AchievementData;
import com.elvelin.framework.achievement.entity.AchievementDatum;
import com.elvelin.framework.achievement.entity.ShopSellerInfo;
import com.elvelin.framework.achievement.entity.ShopsInfo;
import com.elvelin.framework.activity.MainFragmentV3;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementMutiFragment extends BaseFragment {
    @BindView(R.id.vp)
    public ViewPager vp;
    @BindView(R.id.dotsLayout)
    public LinearLayout dotsLayout;

    public AchievementVpAdapter pagerAdapter;

    public AchievementData data;

    public AchievementFragmentEventListener eventListener;


    public GlobalData viewModel;

    public static AchievementMutiFragment newInstance(ShopSellerInfo shopSellerInfo){
        Bundle arguments = new Bundle();
        arguments.putSerializable("data",shopSellerInfo);

        AchievementMutiFragment fragment = new AchievementMutiFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    public ShopsInfo getCurrentShopsInfo(){
        // Uses the page the pager currently shows, or page 0 before the view is bound. Returns
        // null while no data is loaded.
        return data!=null?data.getCurrentShopsInfo(vp!=null?vp.getCurrentItem():0):null;
    }

    public void requestAchievements(final  ShopSellerInfo sellerInfo){
        try{
            JSONObject json = new JSONObject();
            json.put("RetailAction","get_shoptask_achiv");
            json.put("dxm_seller",sellerInfo.sellerId);
            json.put("shopkeeper",sellerInfo.shopId);
            // The type field is 1 for a seller and 2 otherwise. The same test later decides how
            // the reply is parsed.
            json.put("type", UserEntity.isSeller(sellerInfo.sellerType)?1:2);

            notifyLoading(true);
            AsyncHttpUtils.getInstance().post2(json.toString(), "RetailMainService", ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener(){
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    // Loading is switched off for every reply before parsing. A reply that fails
                    // to parse, reports failure or holds no data leaves the list empty. That empty
                    // list still reaches applyAchievementData, which hides this view.
                    notifyLoading(false);
                    List<AchievementDatum> achievementDatums= new ArrayList<>();
                    // A seller gets at most one page, labelled from the request's own seller info,
                    // and only when the reply holds at least one achievement.
                    if(UserEntity.isSeller(sellerInfo.sellerType)){
                        NonShopAchieventmentRes res = JsonUtils.fromJson(response,NonShopAchieventmentRes.class);
                        if(res!=null&&res.isSuccess()&&res.Data!=null&&res.Data.size()>0){
                            achievementDatums = new ArrayList<>(1);
                            AchievementDatum datum = new AchievementDatum();
                            achievementDatums.add(datum);
                            datum.shopId = sellerInfo.shopId;
                            datum.shopName = sellerInfo.shopName;
                            datum.name = sellerInfo.sellerName;
                            datum.achievements=res.Data;
                        }
                    }else{
                        ShopAchieventmentRes res = JsonUtils.fromJson(response,ShopAchieventmentRes.class);
                        if(res!=null&&res.isSuccess()&&res.Data!=null){
                            achievementDatums = new ArrayList<>();
                            // Otherwise each shop in the reply becomes one page. Shops with a null
                            // or empty achievement list are skipped, so the page count can be
                            // lower than the shop count.
                            for(ShopAchieventmentRes.ShopAchieventment _achieventment : res.Data){
                                List<Achievement> achievements = _achieventment.achiv;
                                if(achievements!=null&&achievements.size()>0){
                                    AchievementDatum datum = new AchievementDatum();
                                    achievementDatums.add(datum);
                                    datum.shopId = _achieventment.shopid;
                                    datum.shopName = _achieventment.shopname;
                                    datum.achievements = _achieventment.achiv;
                                }
                            }
                        }
                    }
                    applyAchievementData(new AchievementData(sellerInfo,achievementDatums));
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GlobalData comes from the application object, so it is shared beyond this fragment.
        // It must be read here, before initData observes it.
        viewModel = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();

        data = savedInstanceState!=null?(AchievementData) savedInstanceState.getSerializable("data"):null;
        // This reaches only a listener that was set before onCreate. With no restored data it
        // reports null shop info.
        notifyShopsInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragments_achievement,container,false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data",data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);

        // Whenever the adapter reports a new current page fragment, the pager is resized to fit
        // that page.
        pagerAdapter = new AchievementVpAdapter(getChildFragmentManager(), new AchievementVpAdapter.OnCurrentFragmentChangedListener() {
            @Override
            public void onCurrentFragmentChanged(Fragment innerFragment) {
                measureFragment(innerFragment);
            }
        });
        vp.setAdapter(pagerAdapter);

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // The dot for the shown page is the disabled one. This matches refreshDots, which
                // starts with the first dot disabled.
                for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                    View child = dotsLayout.getChildAt(i);
                    child.setEnabled(i != position);
                }
            }
        });

        // Fresh views start observing the shop selection, while restored data is redrawn directly
        // without a new request.
        if(data == null){
            initData();
        }else{
            refreshDots();
        }
    }

    /**
     * 当店铺改变后
     * @param shopsEntity
     */
    public void onShopSelected(@NonNull ShopsEntity shopsEntity){
        // Seller info passed in the arguments takes priority. Otherwise it is assembled from the
        // stored user, the current sale-shops name and the newly selected shop.
        ShopSellerInfo shopSellerInfo = getArguments()!=null?(ShopSellerInfo) getArguments().getSerializable("data"):null;

        if(shopSellerInfo==null){
            UserEntity userEntity = UserEntityStore.loadUserEntity();
            SaleShopsEntity shops = viewModel.getSaleShops().getValue();
            shopSellerInfo = new ShopSellerInfo(userEntity.getSeller_id(),shops!=null?shops.name:null,userEntity.sellertype,shopsEntity.shopkeeperid,shopsEntity.shopkeepername);
        }

        //请求数据
        requestAchievements(shopSellerInfo);
    }



    public void notifyShopsInfo(){
        if(eventListener!=null){
            eventListener.onShopsInfo(getCurrentShopsInfo());
        }
    }

    public void setEventListener(AchievementFragmentEventListener eventListener) {
        this.eventListener = eventListener;
    }



    public void notifyLoading(boolean loading){
        if(eventListener!=null){
            eventListener.onLoadingRemoteDataState(loading);
        }
    }

    public interface AchievementFragmentEventListener{
        void onShopsInfo(ShopsInfo shopsInfo);
        void onLoadingRemoteDataState(boolean loading);
    }

    public final void initData(){
        // The observer is tied to the view lifecycle, so this must run after the view exists. Each
        // non-null shop value triggers a fresh request, including the current value delivered when
        // observation starts.
        viewModel.getShop().observe(getViewLifecycleOwner(), new Observer<ShopsEntity>() {
            @Override
            public void onChanged(@Nullable ShopsEntity shopsEntity) {
                if(shopsEntity!=null){
                    onShopSelected(shopsEntity);
                }
            }
        });
    }

    /**
     * The result is stored before notifying, so getCurrentShopsInfo already sees it. The parent
     * marks slot 0 as having content only when at least one page exists.
     */
    public final void applyAchievementData(AchievementData data){
        this.data = data;
        notifyShopsInfo();
        refreshDots();

        if (getParentFragment() instanceof MainFragmentV3) {
            ((MainFragmentV3) getParentFragment()).setContentExist(0, (data!=null&&data.achievements!=null&&data.achievements.size()>0));
        }
    }

    public final void refreshDots(){
        if (getView() != null) {
            // The whole fragment view is hidden when there are no pages.
            getView().setVisibility((data.achievements!=null&&data.achievements.size()>0)?View.VISIBLE:View.GONE);

            if(data!=null) {
                pagerAdapter.setData(data.achievements);

                if(pagerAdapter.getCount()>0){
                    // Measures the pager's first child to set an initial height. Later page
                    // changes resize the pager through measureFragment.
                    measurePagerHeight(vp.getChildAt(0));
                }

                dotsLayout.removeAllViews();
                // Dots appear only for two or more pages, so a single page shows none.
                if (data.achievements != null && data.achievements.size()> 1) {
                    for (int i = 0; i < data.achievements.size(); i++) {
                        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                        imageView.setEnabled(i == 0 ? false : true);
                        dotsLayout.addView(imageView);
                    }
                }
            }
        }
    }

    public final void measureFragment(Fragment innerFragment){
        // Only the view of a resumed fragment is measured.
        if(innerFragment != null && innerFragment.isResumed()){
            measurePagerHeight(innerFragment.getView());
        }
    }

    public final void measurePagerHeight(View target){
        if(target!=null){
            // Measures the view at the pager's exact width with unbounded height, then sets the
            // pager's layout height to the measured height. This makes the pager as tall as the
            // page content.
            target.measure(View.MeasureSpec.makeMeasureSpec(vp.getWidth(),View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams params = vp.getLayoutParams();
            params.height = target.getMeasuredHeight();
            vp.setLayoutParams(params);
        }
    }

    public interface OnAchievementMutiFragment {
        void onAchievementMutiFragment(AchievementMutiFragment fragment);
    }
}
