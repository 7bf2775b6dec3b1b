/*
 * Process-wide cache of the shop's cashier button settings, each a mark with a status. load sets
 * loaded to false and queries the server. On success the cached list is replaced, loaded is set
 * again and every observer is told. On failure observers get onError, and the base class waits for
 * the network to return before calling reload, which loads again. Readers look up a status by
 * mark, getting 0 for a mark that is not cached, and release tears the whole singleton down.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.model.cashier.CashierConfigureModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.base.BaseBusinessView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银设置（服务端按钮配置，mark + status）的缓存，配置变化时通知观察者
 */
public class CashierConfigureHelper extends BaseBusinessView implements CashierDeskPreseter.QueryCashierConfigureView {

    private static final String TAG = "CashierConfigureHelper";

    private static CashierConfigureHelper instance;

    /**
     * All reads and writes of this list lock on the list itself.
     */
    private final List<CashierConfigureModel> configures = new ArrayList<>();

    private final List<OnConfigureObservble> observers = new ArrayList<>();

    /**
     * True while no query is pending, the same convention as TasteCache.
     */
    private boolean loaded = true;

    public static CashierConfigureHelper getInstance() {
        if (instance == null) {
            synchronized (CashierConfigureHelper.class) {
                if (instance == null) {
                    instance = new CashierConfigureHelper();
                }
            }
        }
        return instance;
    }

    public void load() {
        loaded = false;
        // The presenter gets this object as its view, so the result arrives in
        // queryCashierConfigureSuccess or queryCashierConfigureFail.
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), this)
                .queryCashierConfigure(SessionManager.getInstance().getShopId());
    }

    @Override
    public void queryCashierConfigureSuccess(List<CashierConfigureModel> model) {
        Logger.t(TAG).d("查询收银设置成功 ### model = " + model);
        synchronized (configures) {
            configures.clear();
            if (model != null) {
                configures.addAll(model);
            }
        }
        loaded = true;
        // Observers are called from a copy, so one that registers another observer during
        // onConfigure does not disturb the iteration.
        for (OnConfigureObservble observer : new ArrayList<>(observers)) {
            observer.onConfigure();
        }
    }

    @Override
    public void queryCashierConfigureFail(int code, String message) {
        Logger.t(TAG).d("查询收银设置失败 ### message = " + message);
        loaded = true;
        for (OnConfigureObservble observer : new ArrayList<>(observers)) {
            observer.onError();
        }
        // Registers the network listener from the base class. When the connection returns,
        // onNetworkStateRestore calls reload, which this class turns into a fresh load.
        onLoadFailed();
    }

    @Override
    public void reload() {
        load();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 配置项的状态；没有该配置项时为0
     */
    public int getConfigure(int mark) {
        synchronized (configures) {
            for (CashierConfigureModel model : configures) {
                if (model.getMark() == mark) {
                    return model.getStatus();
                }
            }
        }
        return 0;
    }

    public int getConfig(int mark) {
        return getConfigure(mark);
    }

    public int getConfigValue(int mark) {
        return getConfigure(mark);
    }

    public int getConfigureState(int mark) {
        return getConfigure(mark);
    }

    public List<CashierConfigureModel> getConfigureList() {
        synchronized (configures) {
            return new ArrayList<>(configures);
        }
    }

    public List<CashierConfigureModel> getConfigureModels() {
        return getConfigureList();
    }

    public void addObserver(OnConfigureObservble observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void registerObserver(OnConfigureObservble observer) {
        addObserver(observer);
    }

    public void release() {
        onRelease();
        synchronized (configures) {
            configures.clear();
        }
        observers.clear();
        loaded = true;
        // Clearing the static instance means the next getInstance builds a new helper with no
        // observers, and that helper must be loaded again.
        instance = null;
    }

    /**
     * 收银设置项（mark）
     */
    public static class CashierConfigure {
        /**
         * 扫码未查到的商品允许添加为自定义商品
         */
        public static final int TYPE_ADD_COMMODITY = 1;
        /**
         * 多规格商品
         */
        public static final int TYPE_MULIT_SPEC = 2;
        /**
         * 商品列表显示图片
         */
        public static final int TYPE_IMAGE_SHOW = 3;
    }

    public interface OnConfigureObservble {
        void onConfigure();

        void onError();
    }
}
