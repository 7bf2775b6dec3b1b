/*
 * Keeps a process-wide list of taste options for the current shop, filled by an asynchronous query
 * through a cashier-desk presenter that calls back into this object. loadTastes clears the loaded
 * flag and sends the query, and the success or failure callback sets the flag again, so isLoaded
 * reports whether a request is still outstanding. Readers use getTastes or getTasteName on
 * whatever the last successful load stored. release drops the singleton, so the next getInstance
 * builds a fresh one with new dependencies. Static helpers convert between comma-separated ID
 * strings and lists of longs.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.TasteModel;
import com.dravivia.pos.domain.model.param.cashier.QueryTasteParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.base.BaseBusinessView;

import java.util.ArrayList;
import java.util.List;

public class TasteCache extends BaseBusinessView implements CashierDeskPreseter.QueryTasteView {

    private static TasteCache instance;

    private List<TasteModel> tastes = new ArrayList<>();

    /**
     * True means no query is in flight; it starts true because nothing has been requested yet, and
     * every path that ends a request sets it back.
     */
    private boolean loaded = true;

    private CashierDeskRepository repository;

    private CashierDeskPreseter presenter;


    private TasteCache() {
        initDependencies();
    }

    /**
     * Creates the instance on first call; release sets the field back to null, so the call after a
     * release builds a new instance with new dependencies.
     */
    public static TasteCache getInstance() {
        if (instance == null) {
            synchronized (TasteCache.class) {
                if (instance == null) {
                    instance = new TasteCache();
                }
            }
        }

        return instance;
    }

    private void initDependencies() {
        repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // The presenter reports back to this object through the QueryTasteView callbacks it
        // implements.
        presenter = new CashierDeskPresenter(repository, this);
    }

    public void loadTastes() {
        loaded = false;

        QueryTasteParam param = new QueryTasteParam();
        // The query is scoped to the shop of the current session.
        param.setShopId(SessionManager.getInstance().getShopId());
        presenter.queryTaste(param);
    }

    public List<TasteModel> getTastes() {
        // Goes through TasteModel.clone instead of handing out the field itself.
        return TasteModel.clone(tastes);
    }

    @Override
    public void queryTasteSuccess(List<TasteModel> result) {
        Logger.d("查询口味成功 ### result = " + result);

        // A null result keeps the previous list but still ends the loading state.
        if (result == null) {
            loaded = true;
            return;
        }

        // Replaces the cached list wholesale rather than merging it with the previous one.
        tastes.clear();
        tastes.addAll(result);

        loaded = true;
    }

    @Override
    public void queryTasteFail(int code, String errMsg) {
        Logger.d("查询口味失败 errMsg = " + errMsg);
        loaded = true;

        // On failure the previously cached list stays in place.
        onLoadFailed();
    }

    /**
     * Linear search by ID over the cached list; returns null when nothing is cached or no entry
     * matches.
     */
    public String getTasteName(long id) {
        if (CollectionUtil.isEmpty(tastes)) {
            return null;
        }

        for (TasteModel model : tastes) {
            if (model.getId() == id) {
                return model.getPropertyName();
            }
        }

        return null;
    }

    public void release() {
        onRelease();

        tastes.clear();

        repository = null;
        presenter = null;
        instance = null;

        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void reload() {
        loadTastes();
    }


    /**
     * Splits on commas and converts each piece with SafeUtil.toLong, so "1,2,3" becomes [1, 2, 3];
     * a null or empty string gives an empty list.
     */
    public static List<Long> parseIds(String tastes) {
        List<Long> ids = new ArrayList<>();

        if (TextUtils.isEmpty(tastes)) {
            return ids;
        }

        String[] array = tastes.split(",");
        // String.split drops trailing empty strings, so an input of only commas such as "," gives
        // an empty array and an empty list.
        if (array.length == 0) {
            return ids;
        }

        for (String item : array) {
            ids.add(SafeUtil.toLong(item));
        }

        return ids;
    }

    /**
     * Joins IDs with commas and returns null for an empty list rather than an empty string.
     */
    public static String joinIds(List<Long> ids) {
        if (CollectionUtil.isEmpty(ids)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            sb.append(id).append(",");
        }

        String string = sb.toString();
        // Strips the trailing comma left by the loop; the list is non-empty here, so there is
        // always one to remove. For [3, 7] the builder holds "3,7," and this returns "3,7".
        return string.substring(0, string.length() - 1);
    }
}
