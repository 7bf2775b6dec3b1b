/*
 * Reuses the Dahua hot-key screen but replaces its upload button with an upload through the
 * Dingjian SDK. On that button it takes the rows from buildUploadList, turns them into SDK hot-key
 * records, and hands them to a DingJianHotKeyUpHandler that runs in the background. The connection
 * and upload callbacks then hide the loading indicator and show a toast. Every other click goes to
 * the parent.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian;

import AclasLSToolSdk.AclasLSTool;

import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IHotKeyUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.EsBalanceHotkeyFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.DaHuaDataParam;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.bean.PluItem;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianConfig;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriver;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianHotKeyUpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶尖上传热键：热键列表与编辑同大华，上传通过顶尖SDK
 */
public class DingJianEsBalanceHotkeyFragment extends EsBalanceHotkeyFragment {
    private static final String TAG = "DingJianEsBalanceHotkeyFragment";

    public static DingJianEsBalanceHotkeyFragment newInstance() {
        return new DingJianEsBalanceHotkeyFragment();
    }

    @Override
    public void onClick(View v) {
        // Only the upload button is intercepted; the return keeps the parent from also handling
        // it.
        if (v.getId() == R.id.tv_upload_hotkey) {
            uploadHotKeys();
            return;
        }
        super.onClick(v);
    }

    /**
     * 第 n 行为热键 n，对应该行商品的PLU（条码）
     */
    private ArrayList<AclasLSTool.St_HotKey> buildHotKeys(List<DaHuaDataParam> items) {
        ArrayList<AclasLSTool.St_HotKey> hotKeys = new ArrayList<>();
        AclasLSTool driver = DingJianDriver.getInstance();
        for (int i = 0; i < items.size(); i++) {
            // St_HotKey is an inner class of AclasLSTool, so each record must be created through
            // the driver instance.
            AclasLSTool.St_HotKey hotKey = driver.new St_HotKey();
            hotKey.iIndex = i + 1;
            // Key i+1 points to the row's PLU parsed as an integer, so row index 0 becomes hot key
            // 1.
            hotKey.iPluNo = SafeUtil.toInt(items.get(i).getPlu());
            hotKeys.add(hotKey);
        }
        return hotKeys;
    }

    private void uploadHotKeys() {
        List<DaHuaDataParam> items = buildUploadList();
        // An empty list shows a hint and skips the upload, so no connection is attempted.
        if (CollectionUtil.isEmpty(items)) {
            ToastCommom.ToastShow(context, resources.getString(R.string.setting_electronic_balance_common_hint_07));
            return;
        }
        // Only the connection-error callback or one of the upload callbacks below closes this
        // indicator.
        showLoadingWithText("正在上传...");
        IEsHandler<AclasLSTool.St_HotKey, PluItem> handler = new DingJianHotKeyUpHandler();
        handler.setIpAddress(DingJianConfig.getIpAddress());
        handler.setHotKeys(buildHotKeys(items));
        handler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                // Success only logs; the loading indicator stays up because the upload follows and
                // its callback closes it.
                Logger.t(TAG).d("DingJianHotKeyUpHandler 连接成功...");
            }

            @Override
            public void error(String msg) {
                Logger.t(TAG).d("DingJianHotKeyUpHandler 连接失败... " + msg);
                hideLoading();
                ToastCommom.ToastShow(context, "连接失败 " + msg);
            }
        });
        handler.setHotKeyUpCallback(new IHotKeyUpCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DingJianHotKeyUpHandler 热键上传成功...");
                hideLoading();
                ToastCommom.ToastShow(context, "上传成功");
            }

            @Override
            public void error(String msg) {
                Logger.t(TAG).d("DingJianHotKeyUpHandler 热键上传失败... " + msg);
                hideLoading();
                ToastCommom.ToastShow(context, "上传失败 " + msg);
            }
        });
        // The work runs in the background, so this call returns at once and the result arrives
        // only through the callbacks above.
        handler.invoke();
    }
}
