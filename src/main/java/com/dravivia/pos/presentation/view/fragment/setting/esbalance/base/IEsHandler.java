/*
 * Defines a scale job: configure it through the setters, then call invoke, which returns at once
 * while the work runs in the background. The job reports only through the callbacks set
 * beforehand, so set them before calling invoke. H and W let each brand use its own hot-key and
 * PLU record types.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.base;

import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IHotKeyUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.ILabelUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IPluUpCallback;

import java.util.List;

/**
 * 电子秤操作（连接、上传标签、热键、PLU）
 *
 * @param <H> 热键数据类型
 * @param <W> 称重商品（PLU）数据类型
 */
public interface IEsHandler<H, W> {

    void setIpAddress(String ipAddress);

    void setHotKeys(List<H> hotKeys);

    void setWeights(List<W> weights);

    void setType(LabelType type);

    void setConnCallback(IConnCallback connCallback);

    void setHotKeyUpCallback(IHotKeyUpCallback hotKeyUpCallback);

    void setLabelUpCallback(ILabelUpCallback labelUpCallback);

    void setPluUpCallback(IPluUpCallback pluUpCallback);

    /**
     * 在后台线程中执行，结果通过回调返回
     */
    void invoke();

    void close();
}
