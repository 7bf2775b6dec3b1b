/*
 * Test screen that drives a scale through the AclasLSTool SDK. It shows the target IP and the SDK
 * version, and maps buttons to five actions: connect, label upload in two sizes, hot-key upload
 * and PLU upload, plus a back button. Each action builds a fresh DingJian handler, gives it the
 * shared ipAddress, its payload and its callbacks, and calls invoke last. A loading indicator is
 * shown before invoke and is hidden only by the callback that ends the action, so a successful
 * connection alone leaves it up while an upload follows. The PLU and hot-key payloads both come
 * from the same generated list of 20 items.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian;

import AclasLSToolSdk.AclasLSTool;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.LabelType;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IHotKeyUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.ILabelUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IPluUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.bean.PluItem;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriver;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianConnHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianHotKeyUpHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianLabelUpHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianPluUpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 电子秤-鼎健电子秤(AclasLSToolSdk)测试;
 */
public class DingJianSdkTestFragment extends BaseBackFragment<SettingElectronicBalanceEvent> implements View.OnClickListener{

    /**
     * Log tag used only by buildHotKeys when it logs each generated key.
     */
    private static final String TAG = "EsBalanceHotkeyFragment";

    /**
     * Single target address shared by every handler this screen creates and also shown in
     * tvIpAddress, so changing it here retargets all actions at once.
     */
    private String ipAddress = "192.168.101.205";

    /**
     * Plain factory with no arguments; the only instance state is the address field above.
     */
    public static DingJianSdkTestFragment newInstance(){
        return new DingJianSdkTestFragment();
    }


    @Override
    protected void initView() {

        TextView tvIpAddress = findView(R.id.tvIpAddress);
        TextView tvSdkVersion = findView(R.id.tvSdkVersion);
        tvIpAddress.setText(ipAddress);
        // The version text is read from the DingJianDriver singleton once, when the view is built.
        tvSdkVersion.setText(DingJianDriver.getInstance().getVersion());

        // Every button below routes to onClick, which dispatches on the view id.
        findView(R.id.bt_conn).setOnClickListener(this);
        findView(R.id.bt_label_56x40).setOnClickListener(this);
        findView(R.id.bt_label_40x30).setOnClickListener(this);
        findView(R.id.bt_hotkey).setOnClickListener(this);
        findView(R.id.bt_plu).setOnClickListener(this);
        findView(R.id.rl_back_btn).setOnClickListener(this);

    }

    @Override
    public void onEventMainThread(SettingElectronicBalanceEvent event) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_electronic_balance_dingjian_sdk_test;
    }


    @Override
    public void onClick(View view) {
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.bt_conn:
                connectBalance();
                break;
            case R.id.bt_label_56x40:
                uploadLabel(LabelType.TYPE_56_40);
                break;
            case R.id.bt_label_40x30:
                uploadLabel(LabelType.TYPE_40_30);
                break;
            case R.id.bt_hotkey:
                uploadHotKeys();
                break;
            case R.id.bt_plu:
                uploadPlu();
                break;
            case R.id.rl_back_btn:
                pop();
                break;
        }
    }


    /**
     * 连接电子称
     */
    public void connectBalance(){
        // Connect-only action: both callbacks hide the indicator, because connecting is the whole
        // task here.
        showLoading("连接电子称...");
        IEsHandler handler = new DingJianConnHandler();
        handler.setIpAddress(ipAddress);
        handler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                System.out.println("DingJianConnHandler 连接成功...");
                hideLoading();
                ToastCommom.ToastShow("连接成功");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianConnHandler 连接失败...");
                hideLoading();
                ToastCommom.ToastShow("连接失败 ### "+msg);
            }
        });
        // invoke goes last so that the address and callback are already set when the handler
        // starts.
        handler.invoke();
    }

    /**
     * 上传PLU
     */
    public void uploadPlu(){
        showLoading("上传PLU...");
        IEsHandler<String, PluItem> handler = new DingJianPluUpHandler();
        handler.setIpAddress(ipAddress);
        // Supplies the 20 generated items from buildPluItems, with PLU codes "50001" through
        // "500020".
        handler.setWeights(buildPluItems());
        handler.setConnCallback(new IConnCallback() {
            // Connection success does not hide the indicator, because the upload still has to run
            // and the PLU callback below ends the action.
            @Override
            public void success() {
                System.out.println("DingJianPluUpHandler 连接成功...");
                ToastCommom.ToastShow("连接成功");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianPluUpHandler 连接失败...");
                // A failed connection ends the action for this screen, so the indicator is hidden
                // here.
                hideLoading();
                ToastCommom.ToastShow("连接失败 ### "+msg);
            }
        });
        handler.setPluUpCallback(new IPluUpCallback() {
            @Override
            public void success() {
                System.out.println("DingJianPluUpHandler PLU上传成功...");
                hideLoading();
                ToastCommom.ToastShow("上传成功");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianPluUpHandler PLU上传失败...");
                hideLoading();
                ToastCommom.ToastShow("上传失败 ### "+msg);
            }

            @Override
            public void progress(int totals, int hasNumber) {

            }
        });
        handler.invoke();
    }


    /**
     * 上传热键
     */
    public void uploadHotKeys(){
        showLoading("上传热键...");
        // This handler is typed with the SDK hot-key struct, while the connect and label handlers
        // use the raw type.
        IEsHandler<AclasLSTool.St_HotKey, PluItem> handler = new DingJianHotKeyUpHandler();
        handler.setIpAddress(ipAddress);
        // Hot keys are built from the same item list, so key n points at the PLU code of item n.
        handler.setHotKeys(buildHotKeys());
        handler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                System.out.println("DingJianHotKeyUpHandler 连接成功...");
                // As with PLU upload, the indicator stays up here until the hot-key callback
                // reports a result.
                ToastCommom.ToastShow("连接成功");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianHotKeyUpHandler 连接失败...");
                hideLoading();
                ToastCommom.ToastShow("连接失败 ### "+msg);
            }
        });
        handler.setHotKeyUpCallback(new IHotKeyUpCallback() {
            @Override
            public void success() {
                System.out.println("DingJianHotKeyUpHandler 热键上传成功...");
                hideLoading();
                ToastCommom.ToastShow("上传成功");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianHotKeyUpHandler 热键上传失败...");
                hideLoading();
                ToastCommom.ToastShow("上传失败 ### "+msg);
            }
        });
        handler.invoke();
    }

    /**
     * 上传标签
     */
    public void uploadLabel(LabelType labelType){
        showLoading("上传标签...");
        IEsHandler handler = new DingJianLabelUpHandler();
        handler.setIpAddress(ipAddress);
        // labelType selects which of the two label sizes this upload sends.
        handler.setType(labelType);
        handler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                System.out.println("DingJianLabelUpHandler 连接成功...");
                // Connection success leaves the indicator up; only the label callback or a
                // connection error hides it.
                ToastCommom.ToastShow("连接成功");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianLabelUpHandler 连接失败...");
                hideLoading();
                ToastCommom.ToastShow("连接失败 ### "+msg);
            }
        });
        handler.setLabelUpCallback(new ILabelUpCallback() {
            @Override
            public void success() {
                System.out.println("DingJianLabelUpHandler 标签上传成功...");
                hideLoading();
                ToastCommom.ToastShow("上传成功");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianLabelUpHandler 标签上传失败...");
                hideLoading();
                ToastCommom.ToastShow("上传失败 ### "+msg);
            }
        });
        handler.invoke();
    }



    /**
     * Returns one hot key per generated item, 20 in all. St_HotKey is an inner class of
     * AclasLSTool, so each key needs an enclosing AclasLSTool instance, and a fresh one is created
     * for every key.
     */
    public static ArrayList<AclasLSTool.St_HotKey> buildHotKeys(){
        ArrayList<AclasLSTool.St_HotKey> hotKeys = new ArrayList<>();
        int hotKeyIndex = 0;
        for (PluItem pluItem : buildPluItems()) {
            AclasLSTool.St_HotKey hotKey = new AclasLSTool().new St_HotKey();
            // Pre-increment makes the indexes start at 1: the first item gets iIndex 1 and the
            // twentieth gets 20.
            hotKey.iIndex = ++hotKeyIndex;
            // The generated codes are all digits, so parseInt succeeds: "50001" becomes 50001 and
            // "500020" becomes 500020. A non-numeric code would throw NumberFormatException and
            // abort the whole list.
            hotKey.iPluNo = Integer.parseInt(pluItem.getPluCode());
            Log.d(TAG, "St_HotKey : "+hotKey.toString());
            hotKeys.add(hotKey);
        }
        return hotKeys;
    }


    /**
     * Builds 20 sample weighed items whose names end in 1 through 20.
     */
    private static List<PluItem> buildPluItems(){
        List<PluItem> pluItems = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            PluItem pluItem = new PluItem();
            pluItem.setName("称重商品"+(i+1));
            // This is string concatenation, not addition: i=0 gives "50001", i=9 gives "500010"
            // and i=19 gives "500020".
            pluItem.setPluCode("5000"+(i+1));
            // (i+1)/100 is integer division and equals 0 for every i from 0 to 19, so every item
            // passes 123 to toCategoryCode.
            pluItem.setCategory(FormatUtils.toCategoryCode(123+(i+1)/100));
            pluItems.add(pluItem);
        }
        return pluItems;
    }




}
