/*
 * Loads commodities for a list of category ids page by page for batch label printing, reading all
 * pages of one category before moving to the next. Each loadNextPage call queries one page of the
 * current category through CashierDeskPresenter. The success callback then advances pageIndex, or
 * moves categoryIndex on and resets pageIndex to 1, or sets finished after the last page of the
 * last category, and passes that page's list to the data callback. A failure stops the whole walk.
 * Once the ids run out or finished is set, loadNextPage passes null to the data callback.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel.getter;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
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

public class CategoryCommodityGetter extends BaseCommodityGetter
        implements CashierDeskPreseter.QueryCommodityByTagView {
    /**
     * Ids are queried in list order; an empty list makes the first loadNextPage deliver null
     * straight away.
     */
    private List<Long> categoryIds = new ArrayList<>();
    private IDataCallback dataCallback;
    private int pageIndex = 1;
    /**
     * Position in categoryIds of the category currently being paged.
     */
    private int categoryIndex = 0;
    private AtomicBoolean finished = new AtomicBoolean(false);
    private volatile List<CashierCommodityModel> commodities;

    private final CashierDeskPreseter presenter;

    public CategoryCommodityGetter(List<Long> categoryIds) {
        this.categoryIds = categoryIds;

        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    public void reset() {
        // Restarts from the first page of the first category.
        pageIndex = 1;
        categoryIndex = 0;
        finished.set(false);
    }

    public void loadNextPage() {
        // Null means no more data, whether the list is empty, the index has passed its end, or
        // finished was set.
        if (CollectionUtil.isEmpty(categoryIds) ||
                categoryIndex >= categoryIds.size() ||
                finished.get()) {
            dataCallback.callback(null);
            return;
        }

        Long catId = categoryIds.get(categoryIndex);
        queryCategory(catId);
    }

    private void queryCategory(Long categoryId) {
        Logger.t("PriceLabel_TAG")
                .d("价格标签批量打印 ###  根据分类ID查询商品...categoryId = " + categoryId);

        QueryCommodityByCategoryParam param = new QueryCommodityByCategoryParam();
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setType(null);
        // The category id is sent as parentId with systemType 1, leaving childId null.
        param.setParentId(categoryId);
        param.setChildId(null);
        param.setSystemType(1);
        param.setLogin(true);
        param.setSize(pageSize);
        param.setPage(pageIndex);
        param.setCallbackOnSubThread(true);

        presenter.queryCommodityByCategory(param);
    }

    @Override
    public void queryCommodityByCategorySuccess(PageModel<CashierCommodityModel> data) {
        Logger.t("PriceLabel_TAG")
                .d("标签打印 ### 按商品分类查询商品 ### 成功 categoryIndex = " + categoryIndex +
                        " pageIndex = " + pageIndex);

        // Example with categories [A, B] having 2 and 1 pages: A page 1 raises pageIndex to 2, A
        // page 2 moves on to B with pageIndex 1, and B page 1 sets finished, so the next
        // loadNextPage delivers null.
        if (pageIndex < data.getPages()) {
            Logger.t("PriceLabel_TAG")
                    .d("标签打印 ### 按商品分类查询商品 ### 当前分类还有下一页数据");
            pageIndex++;
        } else if (categoryIndex < categoryIds.size() - 1) {
            Logger.t("PriceLabel_TAG")
                    .d("标签打印 ### 按商品分类查询商品 ### 当前分类数据查询完毕，准备下一个分类");
            categoryIndex++;
            pageIndex = 1;
        } else {
            Logger.t("PriceLabel_TAG")
                    .d("标签打印 ### 按商品分类查询商品 ### 全部分类查询完毕");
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
                .d("标签打印 ### 按商品分类查询商品 ### 失败 categoryIndex = " + categoryIndex +
                        " pageIndex = " + pageIndex);

        Logger.t("PriceLabel_TAG")
                .d("标签打印 ### 按商品分类查询商品 ### 分类查询结束...");
        // A failed page ends the whole walk, including categories not yet queried, and this call
        // still receives an empty list.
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
