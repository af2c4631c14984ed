package com.elvelin.framework.sydalio;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.belvonia.ui.v2.entity.FilterEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.SydaLioResponse;

import java.util.List;

/**
 * MVP contract of the theme street (SydaLioActivity): the goods list (content) and the filter
 * drawer (side).
 */
public interface SydaLioContract {

    interface ContentPresenter extends BasePresenter {
        UserEntity getUserEntity();

        /**
         * Loads one page of the theme's goods: theme id, sort, page, rows, min price, max price
         * and the comma-joined filter ids.
         */
        void getSydaLioData(String themeId, int type, int orderType, int sortType, String gcId, String brandId, String propertyList);

        /**
         * Looks up a goods model (from a banner) to open its detail page.
         */
        void getGoodModel(String model);
    }

    interface ContentView extends BaseView<ContentPresenter> {
        void initData();

        boolean isLoading();

        void onGotData(int state, SydaLioResponse.Data data, int pageNo);

        void onGotGoodModel(GoodModelResponse.Data data);
    }

    interface SidePresenter extends BasePresenter {
        void getFilterData();
    }

    interface SideView extends BaseView<SidePresenter> {
        void initFilterData(List<FilterEntity> data);
    }
}
