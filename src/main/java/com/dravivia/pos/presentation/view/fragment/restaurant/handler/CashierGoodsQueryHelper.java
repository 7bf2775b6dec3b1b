/*
 * Sends three cashier goods lookups through the cashier desk presenter, with this helper as the
 * view that receives each result: goods by spec and barcode, spec properties of a goods id, and
 * related goods with gifts of a goods id. Each public method builds a new CashierDeskPresenter
 * over the shared repository, fills one parameter object from its arguments and fires one request.
 * Outcomes come back through the success and fail overrides below. The three calls are independent
 * and need no particular order.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.commodity.GoodsSpecModel;
import com.dravivia.pos.domain.model.param.cashier.QueryGoodBySpecParam;
import com.dravivia.pos.domain.model.param.cashier.QueryRelationGoodsParam;
import com.dravivia.pos.domain.model.param.cashier.QuerySpecPropertiesParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.List;

public class CashierGoodsQueryHelper implements CashierDeskPreseter.QueryGoodsBySpecView, CashierDeskPreseter.QueryRelationGoodsView, CashierDeskPreseter.QuerySpecPropertiesView {
    /**
     * Taken once from the RepositoryManagerImpl singleton and handed to every presenter this
     * helper creates.
     */
    private final CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();

    /**
     * 根据规格查询商品
     *
     * @param spec        商品规格
     * @param barCode     商品条码
     * @param memberLevel 会员等级id
     */
    public void queryGoodsBySpec2(String spec, String barCode, Long memberLevel) {
        // Each call builds its own presenter bound to this helper, so no presenter instance is
        // reused between calls.
        CashierDeskPreseter cashierDeskPreseter = new CashierDeskPresenter(repository, this);
        QueryGoodBySpecParam param = new QueryGoodBySpecParam();
        param.setSpec(spec);
        param.setBarcode(barCode);
        param.setMemberLevel(memberLevel);
        cashierDeskPreseter.queryGoodsBySpec(param);
    }

    /**
     * 查询商品规格/机型。
     *
     * @param id 商品id
     */
    public void querySpecProperties2(Long id, String barCode, Long memberLevel) {
        // Same pattern as queryGoodsBySpec2, but keyed by goods id rather than spec; barcode and
        // member level are sent along with it.
        CashierDeskPreseter cashierDeskPreseter = new CashierDeskPresenter(repository, this);
        QuerySpecPropertiesParam param = new QuerySpecPropertiesParam();
        param.setId(id);
        param.setBarcode(barCode);
        param.setMemberLevel(memberLevel);
        cashierDeskPreseter.querySpecProperties(param);
    }

    /**
     * 查询关联商品和赠品信息。
     *
     * @param id 商品id
     */
    public void queryRelationGoods2(Long id, Long memberLevel) {
        // Unlike the other two lookups, no barcode is sent here, only the goods id and member
        // level.
        CashierDeskPreseter cashierDeskPreseter = new CashierDeskPresenter(repository, this);
        QueryRelationGoodsParam param = new QueryRelationGoodsParam();
        param.setId(id);
        param.setMemberLevel(memberLevel);
        cashierDeskPreseter.queryRelationGoods(param);
    }

    /**
     * Receives the related goods list produced by a queryRelationGoods2 request.
     */
    @Override
    public void queryRelationGoodsSuccess(List<CashierCommodityModel> models) {

    }

    @Override
    public void queryRelationGoodsFail(int code, String msg) {

    }

    /**
     * Receives the spec model produced by a querySpecProperties2 request.
     */
    @Override
    public void querySpecPropertiesSuccess(GoodsSpecModel goodsSpecModel) {

    }

    @Override
    public void querySpecPropertiesFail(int code, String msg) {

    }

    /**
     * Receives the goods list produced by a queryGoodsBySpec2 request.
     */
    @Override
    public void queryGoodsBySpecSuccess(List<CashierCommodityModel> cashierCommodityModels) {

    }

    @Override
    public void queryGoodsBySpecFail(int code, String msg) {

    }
}
