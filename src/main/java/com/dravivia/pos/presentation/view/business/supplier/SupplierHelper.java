/*
 * Process-wide cache of the shop's suppliers for lookup by id. requestSuppliers asks for page 1
 * with a page size large enough to hold all suppliers, passing this object as the presenter's
 * view. Success replaces the cached list, and both outcomes hide the progress listener that was
 * shown before the request. Lookups scan the cached list, and clear empties it and drops the
 * listener while keeping the singleton.
 */
package com.dravivia.pos.presentation.view.business.supplier;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.QueryAllSupplierParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.pos.presentation.presenter.impl.SupplierQueryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店供应商缓存（打印小票、价签时按ID取供应商名称）
 */
public class SupplierHelper implements SupplierPresenter.QueryAllSupplierView {

    private static final String TAG = "SupplierHelper";

    /**
     * One page holds all suppliers of the shop.
     */
    private static final int PAGE_SIZE_ALL = 9999;

    private static SupplierHelper instance;

    private final List<SupplierModel> suppliers = new ArrayList<>();

    private IProgress progressListener;

    public static SupplierHelper getInstance() {
        if (instance == null) {
            synchronized (SupplierHelper.class) {
                if (instance == null) {
                    instance = new SupplierHelper();
                }
            }
        }
        return instance;
    }

    public void load() {
        requestSuppliers();
    }

    /**
     * 查询门店全部供应商
     */
    public void requestSuppliers() {
        if (progressListener != null) {
            // The listener shown here may differ from the one hidden in the callback if
            // setProgressListener is called while the query is pending.
            progressListener.onShow();
        }
        QueryAllSupplierParam param = new QueryAllSupplierParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setPage(1);
        param.setSize(PAGE_SIZE_ALL);
        new SupplierQueryPresenter(RepositoryManagerImpl.getInstance().getSupplierRepository(), this)
                .queryAllSupplier(param);
    }

    @Override
    public void queryAllSupplierSuccess(PageModel<SupplierModel> data) {
        synchronized (suppliers) {
            suppliers.clear();
            // A null page or a null list leaves the cache empty rather than keeping the previous
            // suppliers.
            if (data != null && data.getList() != null) {
                suppliers.addAll(data.getList());
            }
            Logger.t(TAG).d("查询供应商成功 ### size = " + suppliers.size());
        }
        if (progressListener != null) {
            progressListener.onHide();
        }
    }

    @Override
    public void queryAllSupplierFail(int code, String message) {
        Logger.t(TAG).d("查询供应商失败 ### message = " + message);
        if (progressListener != null) {
            progressListener.onHide();
        }
    }

    public SupplierModel getSupplierById(long supplierId) {
        synchronized (suppliers) {
            for (SupplierModel model : suppliers) {
                // Linear scan returning the first match. It returns null when the id is unknown or
                // nothing has loaded yet, so callers must handle null.
                if (model.getId() == supplierId) {
                    return model;
                }
            }
        }
        return null;
    }

    public SupplierModel getSupplier(long supplierId) {
        return getSupplierById(supplierId);
    }

    public void setProgressListener(IProgress progressListener) {
        this.progressListener = progressListener;
    }

    public void clear() {
        synchronized (suppliers) {
            suppliers.clear();
        }
        // After clear, a query still pending refills the cache when it returns, but no progress is
        // shown or hidden for it.
        progressListener = null;
    }

    public interface IProgress {
        void onShow();

        void onHide();
    }
}
