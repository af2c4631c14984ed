/*
 * Loads a seller's profile and saves the seller's WX union id through the repository. Each call
 * has a nested ViewCallback that hands results back to the seller info view. The refresh flag
 * given to getData travels in its callback and comes back unchanged with the loaded data.
 */
package presenter.sellerinfo;

import com.elvelin.framework.myself.custom.bussiness_card.BussinessCard;
import com.elvelin.framework.myself.custom.info.info_show.SellerInfoContract;
import com.elvelin.framework.repository.bean.request.GetSellerInfoReq;
import com.elvelin.framework.repository.bean.request.ModifySellerInfoReq;
import com.elvelin.framework.repository.bean.response.GetSellerInfoRes;
import com.elvelin.framework.repository.bean.response.ModifySellerInfoRes;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;

public class SellerInfoPresenter implements SellerInfoContract.Presenter {

    public SellerInfoContract.View view;
    public CompositeDataSource repository;

    public SellerInfoPresenter(SellerInfoContract.View view,CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getData(String seller_id,boolean refreshViewPager) {
         // Loading uses loading type 1 and the save uses 2. refreshViewPager is stored in each
         // callback rather than in the presenter, so overlapping loads each keep their own flag.
         repository.getSellerInfo(new GetSellerInfoReq(seller_id),new SellerInfoCallback(view,1,refreshViewPager));
    }

    @Override
    public void saveWXUnionId(String sellerId, String unionId) {
        // The builder sets only the seller id and the union id on the modify request.
        repository.modifySellerInfo(new ModifySellerInfoReq.ModifySellerInfoReqBuilder().setSellerId(sellerId).setUnionId(unionId).build(), new SaveUnionIdCallback(view,2));
    }

    public static class SaveUnionIdCallback extends ViewCallback<ModifySellerInfoRes, SellerInfoContract.View>{

        public SaveUnionIdCallback(SellerInfoContract.View mView, int loadingType) {
            super(mView, loadingType);
        }

        @Override
        public void handleResult(ModifySellerInfoRes response) {
            // A failed save gives the view no message or other notice; only success calls
            // onSavedWXUnionId.
            if(response.isSuccess()) {
                getView().onSavedWXUnionId();
            }
        }
    }

    public static class SellerInfoCallback extends ViewCallback<GetSellerInfoRes,SellerInfoContract.View>{

        public boolean refresh;

        public SellerInfoCallback(SellerInfoContract.View mView, int loadingType, boolean refresh) {
            super(mView, loadingType);
            this.refresh = refresh;
        }

        @Override
        public void handleResult(GetSellerInfoRes response) {
            if(response.isSuccess()){
                // The response Data is wrapped in a new BussinessCard before being handed over
                // together with the stored refresh flag.
                getView().onGotSellerInfo(new BussinessCard(response.Data),refresh);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }
}
