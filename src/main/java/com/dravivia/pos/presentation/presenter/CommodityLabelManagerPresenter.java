/*
 * Declares the shop commodity label requests as void methods. The label list reaches
 * QueryShopCommodityLabelListView as CommodityLabelModel entries. Every other outcome arrives as a
 * raw BaseModel on success, or as an int code with a message on failure.
 */
package com.dravivia.pos.presentation.presenter;

import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityLabelModel;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelAddParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelDeleteParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelUpdateParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryLabelCommodityCountParam;
import com.dravivia.pos.presentation.view.BaseView;

import java.util.List;

/**
 * 描述:商品标签管理业务的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface CommodityLabelManagerPresenter {

    /**
     * Keyed by shop id alone, whereas add, update and delete each take their own param type.
     */
    void queryShopCommodityLabelList(long shopId);

    void updateShopCommodityLabel(CommodityLabelUpdateParam param);

    /**
     * Adding takes CommodityLabelAddParam and updating takes CommodityLabelUpdateParam; both
     * report back with a raw BaseModel.
     */
    void addShopCommodityLabel(CommodityLabelAddParam param);

    /**
     * On success the view gets back a raw BaseModel, not an updated label list.
     */
    void deleteShopCommodityLabel(CommodityLabelDeleteParam param);

    /**
     * The count reaches QueryLabelCommodityCountView inside an untyped BaseModel, not as a number.
     */
    void queryLabelCommodityCount(QueryLabelCommodityCountParam param);

    interface AddShopCommodityLabelView extends BaseView {
        void addShopCommodityLabelSuccess(BaseModel data);

        void addShopCommodityLabelFail(int code, String message);
    }

    interface DeleteShopCommodityLabelView extends BaseView {
        void deleteShopCommodityLabelSuccess(BaseModel data);

        void deleteShopCommodityLabelFail(int code, String message);
    }

    interface QueryLabelCommodityCountView extends BaseView {
        void queryLabelCommodityCountSuccess(BaseModel data);

        void queryLabelCommodityCountFail(int code, String message);
    }

    interface QueryShopCommodityLabelListView extends BaseView {
        void queryShopCommodityLabelListSuccess(List<CommodityLabelModel> data);

        void queryShopCommodityLabelListFail(int code, String message);
    }

    interface UpdateShopCommodityLabelView extends BaseView {
        void updateShopCommodityLabelSuccess(BaseModel data);

        void updateShopCommodityLabelFail(int code, String message);
    }
}
