/*
 * Operations on one scale: connect to an IP, upload labels, goods or hotkeys, and close. Results
 * go to the registered ElectricV2Notify.
 */
package com.fenbenor.electricscale;

import java.util.List;

/**
 * 电子秤操作：连接、上传标签、商品、快捷键
 */
public interface ElectricV2Option {

    void connect(String ip);

    void reconnect();

    void uploadLabel(int labelType);

    void uploadGoods(List models);

    void uploadHotkey(List models);

    void closeConnect();

    void setElectricV2Notify(ElectricV2Notify electricV2Notify);
}
