/*
 * Declares stock data operations: outbound and inbound, inventory detail, deletion and paged list,
 * change detail, stock confirmation and whole order lookup. Each is returned as an RxJava
 * Observable of RxData.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.commodity.ChangeDeatilltemModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryDetailModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryListItemModel;
import com.dravivia.pos.domain.model.model.commodity.StockWholeOrderModel;
import com.dravivia.pos.domain.model.param.commodity.ChangeDeatilParam;
import com.dravivia.pos.domain.model.param.commodity.ConfirmStockParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryDeleteParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryDetailParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryListParam;
import com.dravivia.pos.domain.model.param.commodity.OutBoundParam;

import io.reactivex.rxjava3.core.Observable;

/**
 * 描述:仓库 - 库存
 */
public interface StockRepository {

    /**
     * OutBound and InBound take the same OutBoundParam, so the direction is set by which method is
     * called.
     */
    Observable<RxData<BaseModel>> OutBound(OutBoundParam param);

    Observable<RxData<BaseModel>> InBound(OutBoundParam param);

    Observable<RxData<InventoryDetailModel>> Detail(InventoryDetailParam param);

    Observable<RxData<BaseModel>> Delete(InventoryDeleteParam param);

    /**
     * A method named List. java.util.List is not imported in this interface, so the name causes no
     * clash here.
     */
    Observable<RxData<PageModel<InventoryListItemModel>>> List(InventoryListParam param);

    Observable<RxData<PageModel<ChangeDeatilltemModel>>> ChangeDeatil(ChangeDeatilParam param);

    /**
     * confirmStock and queryWholeStockOrder share ConfirmStockParam, and only the query returns a
     * typed StockWholeOrderModel.
     */
    Observable<RxData<BaseModel>> confirmStock(ConfirmStockParam param);

    Observable<RxData<StockWholeOrderModel>> queryWholeStockOrder(ConfirmStockParam param);

}
