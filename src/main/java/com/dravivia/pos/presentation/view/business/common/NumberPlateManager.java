/*
 * Process-wide holder of the shop's number plate setting, plus a helper that asks the server for a
 * new plate. queryStatus sends a query with this object as the view. On success the model is
 * stored and passed to every registered observer. On failure only a log line is written, so status
 * and observers keep their previous state. isEnabled reads the stored setting, and clear drops
 * both the setting and the observers.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.model.cashier.NumberPlateStatusModel;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店牌号：缓存门店的牌号设置，变化时通知观察者；结算时生成牌号
 */
public class NumberPlateManager implements CashierDeskPreseter.QueryNumberPlateStatusView {

    private static final String TAG = "NumberPlateManager";

    private static NumberPlateManager instance;

    private NumberPlateStatusModel status;

    /**
     * Keyed by caller-chosen strings. Adding under an existing key replaces that observer, and the
     * LinkedHashMap calls observers in the order their keys were first added.
     */
    private final Map<String, IQueryStatusObserver<NumberPlateStatusModel>> observers = new LinkedHashMap<>();

    public static NumberPlateManager getInstance() {
        if (instance == null) {
            synchronized (NumberPlateManager.class) {
                if (instance == null) {
                    instance = new NumberPlateManager();
                }
            }
        }
        return instance;
    }

    public void load(long shopId) {
        queryStatus(shopId);
    }

    /**
     * 查询门店牌号设置，结果通知观察者
     */
    public void queryStatus(long shopId) {
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), this)
                .queryNumberPlateStatus(shopId);
    }

    @Override
    public void queryNumberPlateStatusSuccess(NumberPlateStatusModel model) {
        Logger.t(TAG).d("查询牌号设置成功");
        status = model;
        List<IQueryStatusObserver<NumberPlateStatusModel>> list;
        synchronized (observers) {
            // The observers are copied under the lock and called outside it, so an observer can
            // call addObserver from refresh without disturbing the loop.
            list = new ArrayList<>(observers.values());
        }
        for (IQueryStatusObserver<NumberPlateStatusModel> observer : list) {
            observer.refresh(model);
        }
    }

    @Override
    public void queryNumberPlateStatusFail(int code, String message) {
        Logger.t(TAG).d("查询牌号设置失败 ### message = " + message);
    }

    public NumberPlateStatusModel getStatus() {
        return status;
    }

    /**
     * 门店是否开启了结算时自动生成的牌号（类型 0 是收银员手发的号牌，不生成）
     */
    public boolean isEnabled() {
        // For example, enableNumberPlate true with type 0 gives false, as does a null status
        // before the first successful query.
        return status != null && status.isEnableNumberPlate() && status.getNumberPlateType() != 0;
    }

    public void addObserver(String key, IQueryStatusObserver<NumberPlateStatusModel> observer) {
        synchronized (observers) {
            observers.put(key, observer);
        }
    }

    /**
     * 生成牌号，失败时返回 null
     */
    public void generateNumberPlate(long shopId, final IGenerateResult result) {
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(),
                new CashierDeskPreseter.GenerateNumberPlateView() {
                    @Override
                    public void generateNumberPlateSuccess(String number) {
                        // The result callback is called without a null check, so callers must pass
                        // one. Success passes the server's plate string and failure passes null.
                        result.result(number);
                    }

                    @Override
                    public void generateNumberPlateFail(int code, String message) {
                        Logger.t(TAG).d("生成牌号失败 ### message = " + message);
                        result.result(null);
                    }
                }).generateNumberPlate(shopId);
    }

    public void queryNumberPlate(long shopId, IGenerateResult result) {
        generateNumberPlate(shopId, result);
    }

    public void clear() {
        status = null;
        synchronized (observers) {
            observers.clear();
        }
    }

    public interface IGenerateResult {
        void result(String numberPlate);
    }

    public interface IQueryStatusObserver<T> {
        void refresh(T obj);
    }
}
