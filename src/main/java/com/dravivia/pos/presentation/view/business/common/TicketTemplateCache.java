/*
 * Caches ticket template configurations and ticket template attributes for the current shop,
 * loaded by two chained asynchronous queries. loadConfigure clears the loaded flag and requests
 * the configurations; only a non-null successful result triggers loadAttrs. The attribute success
 * handler then marks each attribute selected or not according to the configurations before setting
 * the flag again. Any failure or null result along the way ends loading without running the later
 * steps. Callers then read the attribute list and the header and footer messages, and release
 * discards the singleton so the next getInstance starts over.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateConfigModel;
import com.dravivia.pos.domain.model.param.cashier.QueryTicketAttrParam;
import com.dravivia.pos.domain.model.param.cashier.QueryTicketConfigureParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.base.BaseBusinessView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小票模板配置/属性缓存结构
 */
public class TicketTemplateCache extends BaseBusinessView implements
        CashierDeskPreseter.QueryTicketAttrView,
        CashierDeskPreseter.QueryTicketConfigureView {

    // 模板配置数据
    private List<TicketTemplateConfigModel> configs = new ArrayList<>();

    // 小票模板属性缓存
    private List<TicketTemplateAttrModel> attrs = new ArrayList<>();


    private static TicketTemplateCache instance;


    private CashierDeskRepository repository;

    private CashierDeskPreseter configPresenter;

    private CashierDeskPreseter attrPresenter;



    /**
     * True when no load chain is in progress; loadConfigure clears it and every terminating
     * callback sets it back.
     */
    private boolean loaded = true;

    private TicketTemplateCache() {
        initDependencies();
    }

    /**
     * Creates the instance on first call; after release the field is null again, so the next call
     * builds a new instance with fresh presenters.
     */
    public static TicketTemplateCache getInstance() {
        if (instance == null) {
            synchronized (TicketTemplateCache.class) {
                if (instance == null) {
                    instance = new TicketTemplateCache();
                }
            }
        }

        return instance;
    }

    private void initDependencies() {
        repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // Two separate presenters are used for the two queries, both reporting back to this object
        // through the view interfaces it implements.
        configPresenter = new CashierDeskPresenter(repository, this);
        attrPresenter = new CashierDeskPresenter(repository, this);
    }


    public void loadConfigure() {
        loaded = false;

        QueryTicketConfigureParam param = new QueryTicketConfigureParam();
        // Both queries send type 2; only the configuration query also carries the session's shop
        // ID.
        param.setType(2);
        param.setShopId(SessionManager.getInstance().getShopId());

        configPresenter.queryTicketConfigure(param);
    }

    private void loadAttrs() {
        QueryTicketAttrParam param = new QueryTicketAttrParam();
        param.setType(2);

        attrPresenter.queryTicketAttr(param);
    }

    @Override
    public void queryTicketConfigureSuccess(List<TicketTemplateConfigModel> result) {
        Logger.d("小票模板配置查询成功 ### result = " + result);

        // A null result ends loading here, so attributes are not requested and the previous
        // configs stay in place.
        if (result == null) {
            loaded = true;
            return;
        }

        // Configs must be stored before loadAttrs runs, because applyAttrStatus reads them when
        // the attribute response arrives.
        configs.clear();
        configs.addAll(result);

        // 加载小票模板属性信息
        loadAttrs();
    }

    @Override
    public void queryTicketConfigureFail(int code, String errMsg) {
        Logger.d("小票模板配置查询失败");
        loaded = true;
        onLoadFailed();
    }

    @Override
    public void queryTicketAttrSuccess(List<TicketTemplateAttrModel> result) {
        Logger.d("查询小票模板属性成功 ### result = " + result);

        if (result == null) {
            loaded = true;
            return;
        }

        attrs.clear();
        attrs.addAll(result);

        // Status is applied to the freshly stored attributes before loaded becomes true, so a
        // caller polling isLoaded sees marked data from this load.
        applyAttrStatus();

        loaded = true;
    }

    @Override
    public void queryTicketAttrFail(int code, String errMsg) {
        Logger.d("查询小票模板属性成功 ### errMsg = " + errMsg);
        loaded = true;
        onLoadFailed();
    }

    /**
     * 将查询到的模板配置应用到属性缓存中
     */
    private void applyAttrStatus() {
        // 配置未加载或加载失败
        if (configs == null || configs.size() == 0) {
            return;
        }

        // 属性未加载或加载失败
        if (attrs == null || attrs.size() == 0) {
            return;
        }

        // Each config's detail is a comma-separated list of selected attribute IDs. Only
        // attributes whose type equals the config's type are touched, so attributes of a type with
        // no config keep their previous status. Example: a config of type 1 with detail "4,9" sets
        // status 1 on type-1 attributes with ID 4 or 9, and 0 on every other type-1 attribute.
        for (TicketTemplateConfigModel config : configs) {
            int configType = config.getType();
            String detail = config.getDetail();
            // 分割出所有已设置信息ID
            String[] detailArray = detail.split(",");

            // 遍历所有属性信息
            for (TicketTemplateAttrModel attr : attrs) {
                if (attr.getType() != configType) {
                    continue;
                }

                // The long ID is narrowed to int to match the int values containsId parses from
                // the detail entries.
                long attrId = attr.getId();
                // 属性ID存在于配置属性列表中，需要设置状态为选中
                boolean contained = containsId(detailArray, (int) attrId);
                int status = contained ? 1 : 0;
                attr.setStatus(status);
            }
        }

        Logger.d("处理小票模板配置完成 mTicketAttrCache = " + attrs);
    }

    /**
     * Parses each entry with SafeUtil.toInt and compares it to the ID; a null or empty array gives
     * false.
     */
    private boolean containsId(String[] data, int id) {
        if (data == null || data.length == 0) {
            return false;
        }

        for (String item : data) {
            int itemId = SafeUtil.toInt(item);
            if (itemId == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the live cached list, so changes callers make to it or its elements show up in the
     * cache; an empty cache also fires onCacheEmpty before the list is returned.
     */
    public List<TicketTemplateAttrModel> getAttrs() {
        if (CollectionUtil.isEmpty(attrs)) {
            onCacheEmpty();
        }

        return attrs;
    }

    /**
     * Only configurations of type 3 carry the header and footer text. The first such config
     * answers: type 1 selects its head message and type 2 its tail message. Any other type
     * argument, no type-3 config, or no configs at all gives null.
     */
    private String getTemplateMsg(int type) {
        if (CollectionUtil.isEmpty(configs)) {
            return null;
        }

        for (TicketTemplateConfigModel model : configs) {
            if (model.getType() != 3) {
                continue;
            }

            if (type == 1) {
                return model.getHeadmsg();
            }

            if (type == 2) {
                return model.getTailmsg();
            }
        }

        return null;
    }

    public String getHeadMsg() {
        return getTemplateMsg(1);
    }

    public String getTailMsg() {
        return getTemplateMsg(2);
    }

    /**
     * Clears both lists, drops the presenters and the singleton, and resets loaded so a later
     * instance starts idle.
     */
    public void release() {
        onRelease();

        configs.clear();
        attrs.clear();

        instance = null;
        repository = null;
        configPresenter = null;
        attrPresenter = null;
        loaded = true;
    }

    /**
     * Fetches the URL as a bitmap through Glide; onResourceReady forwards to onBitmapLoaded, whose
     * body is empty in this class.
     */
    public void loadImage(Context context, String url) {
        SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                onBitmapLoaded(resource, glideAnimation);
            }

            public void onBitmapLoaded(Bitmap resource, GlideAnimation glideAnimation) {
            }

        };

        Glide.with(context).load(url).asBitmap().into(imageTarget);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reloading restarts the whole chain from the configuration query, not just the attributes.
     */
    @Override
    public void reload() {
        loadConfigure();
    }
}
