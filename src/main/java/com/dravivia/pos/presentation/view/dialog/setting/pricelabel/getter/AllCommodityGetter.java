/*
 * Loads every commodity of the current shop page by page for batch label printing, with no
 * category filter. Each loadNextPage call sends one query through CashierDeskPresenter. The
 * success or fail callback then either advances pageIndex or sets finished, and passes that page's
 * list to the data callback. Once finished is set, the next loadNextPage passes null, which marks
 * the end for the caller. setDataCallback must be called before loadNextPage.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel.getter;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByCategoryParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllCommodityGetter extends BaseCommodityGetter
        implements CashierDeskPreseter.QueryCommodityByTagView {
    private BaseCommodityGetter.IDataCallback dataCallback;
    private int pageIndex = 1;
    /**
     * Atomic, so a flag set in the query callback is seen by whichever thread calls loadNextPage
     * next.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * List handed to the callback for the most recent page.
     */
    private volatile List<CashierCommodityModel> commodities;

    private final CashierDeskPreseter presenter;

    public AllCommodityGetter() {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    public void reset() {
        // Restarts paging from the first page; the next loadNextPage queries again.
        pageIndex = 1;
        finished.set(false);
    }

    public void loadNextPage() {
        if (finished.get()) {
            // Null, rather than an empty list, signals that no pages are left.
            dataCallback.callback(null);
            return;
        }

        queryPage();
    }

    private void queryPage() {
        Logger.t("PriceLabel_TAG")
                .d("价格标签批量打印 ###  查询所有商品，当前查询的页码 ### pageIndex = " + pageIndex);

        QueryCommodityByCategoryParam param = new QueryCommodityByCategoryParam();
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setType(null);
        param.setParentId(null);
        param.setChildId(null);
        param.setLogin(true);
        param.setSize(pageSize);
        param.setPage(pageIndex);
        param.setCallbackOnSubThread(true);

        presenter.queryCommodityByCategory(param);
    }

    @Override
    public void queryCommodityByCategorySuccess(PageModel<CashierCommodityModel> data) {
        Logger.t("PriceLabel_TAG")
                .d("标签打印 ### 查询所有商品 ### 成功 pageIndex = " + pageIndex);

        // Example with 3 pages: the answers for pages 1 and 2 raise pageIndex, and page 3 sets
        // finished, so the fourth loadNextPage delivers null.
        if (pageIndex < data.getPages()) {
            Logger.t("PriceLabel_TAG")
                    .d("标签打印 ### 查询所有商品 ### 当前分类还有下一页数据");
            pageIndex++;
        } else {
            Logger.t("PriceLabel_TAG")
                    .d("标签打印 ### 查询所有商品 ### 全部分类查询完毕");
            finished.set(true);
        }

        commodities = null;
        commodities = new ArrayList<>();
        commodities.addAll(data.getList());
        dataCallback.callback(commodities);
    }

    @Override
    public void queryCommodityByCategoryFail(int code, String msg) {
        Logger.t("PriceLabel_TAG")
                .d("标签打印 ### 查询所有商品 ### 失败 pageIndex = " + pageIndex);

        Logger.t("PriceLabel_TAG")
                .d("标签打印 ### 查询所有商品 ### 查询结束...");
        // On failure paging stops and this call still receives a non-null empty list; the
        // following loadNextPage delivers the final null.
        commodities = new ArrayList<>();
        finished.set(true);
        dataCallback.callback(commodities);
    }

    public boolean isFinished() {
        return finished.get();
    }

    public void setDataCallback(IDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }
}
