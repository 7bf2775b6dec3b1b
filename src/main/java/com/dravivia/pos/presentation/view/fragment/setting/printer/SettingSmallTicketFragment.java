/*
 * Lists the saved ticket printer configurations, lets the user add or delete them, and opens the
 * editor that matches each one's connection type. loadPrinterConfigs copies rows from
 * PrinterConfigDao into printerConfigs, the list the adapter draws from. For network
 * configurations it also sets a connection status from message-center counts. Bus events refresh
 * the list (id 1) or the status of one printer (id 2). On the first build, kitchen data belonging
 * to deleted configurations is purged on a background thread.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.KitchenCategoryDao;
import com.dravivia.pos.data.disk.db.dao.KitchenCommodityDao;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.events.SmallTicketSetEvent;
import com.dravivia.pos.presentation.view.business.common.NetPrinterStatusHandler;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SettingSmallTicketFragment extends BaseMainFragment<SmallTicketSetEvent> {

    /**
     * A new popup is created on each add click and kept here so its own click handler can dismiss
     * it.
     */
    private ActionPopupDialog actionPopup;
    private TextView addButton;
    private RecyclerView ticketRecycler;
    private PrinterCfgAdapter printerAdapter;

    /**
     * The adapter is handed this same instance, so it is always cleared and refilled in place and
     * never reassigned.
     */
    List<TicketPrinterCfgModel> printerConfigs = new ArrayList<>();

    public static SettingSmallTicketFragment newInstance() {
        return new SettingSmallTicketFragment();
    }

    /**
     * Views are built on the first lazy init rather than in initViews, which stays empty.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initContentViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_small_ticket;
    }

    @Override
    protected void initViews() {

    }

    private void initContentViews() {
        addButton = (TextView) findRootChildView(R.id.tv_add_configuration);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionPopup = new ActionPopupDialog(context) {
                    @Override
                    protected int getPopupWidth() {
                        return (int) SettingSmallTicketFragment.this.resources.getDimension(R.dimen.dp_340);
                    }

                    @Override
                    public void onClick(View v) {
                        // The tapped button's id decides which printer editor opens; the popup
                        // closes either way.
                        onAddPrinterClick(v);
                        actionPopup.dismiss();
                    }

                    @Override
                    protected void onDismiss() {

                    }
                };
                actionPopup.show(addButton);
            }
        });
        ticketRecycler = (RecyclerView) findRootChildView(R.id.rcv_printer_cfg);
        printerAdapter = new PrinterCfgAdapter(context, printerConfigs) {
            @Override
            protected void onItemClick(View v, final TicketPrinterCfgModel model, int position) {
                if (v == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.btnDelete:
                        if (model == null) {
                            return;
                        }
                        // Permission is checked before any prompt, so a user without printer
                        // rights never reaches the confirm dialog.
                        if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.SETTING_USE_TICKET_PRINTER)) {
                            UserPermissionManager.showPermissionDenied(mContext);
                            return;
                        }
                        int cfgType = model.getCfgType();
                        // cfgType 0 configurations can be deleted after confirmation, cfgType 1
                        // (the system default) only shows a toast, and any other cfgType does
                        // nothing.
                        if (cfgType == 0) {
                            new CommonConfirmDialog.Builder()
                                    .setTitle("提示")
                                    .setContent("是否删除该打印机配置？")
                                    .setCancelText("否")
                                    .setConfirmText("是")
                                    .setCallback(new BaseDialog.OnResultCallback2() {
                                        @Override
                                        public void onResult(Object result) {
                                            // Deletes the configuration first; for a
                                            // ticketPointType 1 printer it also removes the
                                            // kitchen category and commodity rows for that id,
                                            // then reloads the list.
                                            PrinterConfigDao.deletePrinterConfig(model.getCfgId());
                                            if (model.getTicketPointType() == 1) {
                                                KitchenCategoryDao.deleteByCfgId(model.getCfgId());
                                                KitchenCommodityDao.deleteByCfgId(model.getCfgId());
                                            }
                                            loadPrinterConfigs();
                                        }
                                    }).build(mContext).show();
                        } else if (cfgType == 1) {
                            ToastCommom.ToastShow(mContext, resources.getString(R.string.cashier_text_system_default_printer_cfg_can_not_remove));
                        }
                        break;
                    case R.id.content:
                        // position indexes printerConfigs directly, and this is the same list the
                        // adapter shows.
                        if (printerConfigs == null || printerConfigs.size() == 0) {
                            return;
                        }
                        openPrinterEditor(printerConfigs.get(position));
                        break;
                }
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ticketRecycler.setLayoutManager(layoutManager);
        ticketRecycler.setAdapter(printerAdapter);

        // Loads the list first, then purges the kitchen data that no longer has a configuration.
        loadPrinterConfigs();
        clearStaleConfigs();
    }

    /**
     * Replaces printerConfigs with the current DAO result; a null or empty result leaves it empty.
     * Status is refreshed only for connection type 3, and the adapter is notified only once it
     * exists.
     */
    final void loadPrinterConfigs() {
        List<TicketPrinterCfgModel> result = PrinterConfigDao.findAllPrinterConfigs();
        Logger.d("查询打印机配置列表 ### result = " + result);
        printerConfigs.clear();
        if (result != null && result.size() > 0) {
            printerConfigs.addAll(result);
        }

        if (printerConfigs.size() > 0) {
            for (TicketPrinterCfgModel configModel : printerConfigs) {
                DevConnFeature connFeature = configModel.getDevConnFeature();
                // Only network (type 3) printers get a connection status from the message center.
                if (connFeature == null || connFeature.getType() != 3) {
                    continue;
                }
                updateConnectStatus(configModel.getCfgId());
            }
        }

        if (printerAdapter != null) {
            printerAdapter.notifyDataSetChanged();
        }
    }

    // Removes kitchen data whose printer configuration no longer exists
    private void clearStaleConfigs() {
        // The configuration query runs on the calling thread; only collecting the ids and deleting
        // rows run in the background.
        final List<TicketPrinterCfgModel> configs = PrinterConfigDao.findAllPrinterConfigs();
        Logger.d("清理脏数据 ### 查询打印机配置列表 result = " + configs);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<Long> mConfigurationIds = new ArrayList<Long>();
                // A null query result gives an empty id list, and null entries are skipped.
                for (int index = 0; configs != null && index < configs.size(); index++) {
                    TicketPrinterCfgModel item = configs.get(index);
                    if (item == null) {
                        continue;
                    }
                    mConfigurationIds.add(item.getCfgId());
                }
                Logger.d("清理脏数据 ### 查询打印机配置列表ID mConfigurationIds = " + mConfigurationIds.toString());
                KitchenCommodityDao.clearOrphanCommodities(mConfigurationIds);
                KitchenCategoryDao.deleteStaleByCfgIds(mConfigurationIds);
            }
        });
    }

    @Override
    public void onEventMainThread(SmallTicketSetEvent event) {
        // Event 1 reloads every configuration; event 2 carries a single configuration id, as a
        // Long, whose status needs refreshing.
        if (event == null) {
            return;
        }
        switch (event.getEventId()) {
            case 1: {
                loadPrinterConfigs();
                break;
            }
            case 2: {
                // Any payload that is not a Long is ignored, so nothing is redrawn.
                if (event.getData() == null || !(event.getData() instanceof Long)) {
                    return;
                }
                updateConnectStatus((Long) event.getData());
                if (printerAdapter != null) {
                    printerAdapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // The printer counts as connected while the message center holds type 99 records for it
    private void updateConnectStatus(long printerId) {
        try {
            // Counts type 99 messages for this printer id in the current shop. For example, a
            // count of 2 sets connectStatus 1 and a count of 0 sets 0. Only the first
            // configuration with that id is updated. An exception is printed and leaves the status
            // unchanged.
            int count = MsgCenterDao.countMessage(String.valueOf(printerId), 99, SessionManager.getInstance().getShopId());
            if (CollectionUtil.isEmpty(printerConfigs)) {
                return;
            }
            for (TicketPrinterCfgModel config : printerConfigs) {
                if (config.getCfgId() == printerId) {
                    config.setConnectStatus(count > 0 ? 1 : 0);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Asks NetPrinterStatusHandler to check the printers whenever this list becomes visible.
        NetPrinterStatusHandler.getInstance().checkPrinters();
    }

    /**
     * Draws one row per configuration and sends delete and row clicks to onItemClick.
     */
    public abstract class PrinterCfgAdapter extends CommonAdapter {
        public PrinterCfgAdapter(Context context, List<TicketPrinterCfgModel> mosets) {
            super(context, R.layout.adapter_item_printer_cfg, mosets);
        }

        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            // Items are cast without a check, so the list must hold only TicketPrinterCfgModel
            // objects.
            bindItem(holder, (TicketPrinterCfgModel)item, position);
        }

        protected void bindItem(ViewHolder holder, final TicketPrinterCfgModel model, final int position) {
            if (model == null) {
                return;
            }
            // A configuration without a DevConnFeature shows empty labels. Types 1, 2, 3 and 5
            // map to USB, serial, network and Bluetooth, and any other type shows an empty label.
            DevConnFeature connFeature = model.getDevConnFeature();
            int type = connFeature == null ? 0 : connFeature.getType();
            String mType = "";
            switch (type) {
                case 1:
                    mType = "USB";
                    break;
                case 2:
                    mType = "串口";
                    break;
                case 3:
                    mType = "网络";
                    break;
                case 5:
                    mType = "蓝牙";
                    break;
                default:
                    break;
            }
            String name = connFeature == null ? "" : connFeature.getName();
            // The width gets an "mm" suffix: for a USB printer with spec 58, the second label
            // reads "USB    58mm".
            String spec = connFeature == null ? "" : connFeature.getSpec() + "mm";
            String content = mType + "    " + spec;
            holder.setText(R.id.tv_cfg_name, name);
            holder.setText(R.id.tv_cfg_type, content);

            View deleteButton = holder.getView(R.id.btnDelete);
            int cfgType = model.getCfgType();
            // User-added configurations (cfgType 0) show a delete button. The default
            // configuration (cfgType 1) hides it and shows the default printer name in place of
            // the saved one.
            if (cfgType == 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else if (cfgType == 1) {
                deleteButton.setVisibility(View.GONE);
                holder.setText(R.id.tv_cfg_name, PrinterConfigurationMaker.getDefaultPrinterName());
            }
            // Both listeners pass the tapped view, so onItemClick can tell delete from open by its
            // id.
            holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, model, position);
                }
            });
            holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, model, position);
                }
            });
            ImageView iv_icon = (ImageView)holder.getView(R.id.iv_icon);
            // ticketPointType 0 gets the cashier icon; every other value gets the kitchen icon.
            if (model.getTicketPointType() == 0) {
                iv_icon.setImageDrawable(resources.getDrawable(R.drawable.icon_printer_cfg_cashier));
            } else {
                iv_icon.setImageDrawable(resources.getDrawable(R.drawable.icon_printer_cfg_kitchen));
            }

            int status = model.getOpenStatus();
            ImageView connectStatusView = (ImageView)holder.getView(R.id.iv_status);
            // openStatus 1 shows the 9b9b9b status circle with tips_02, whatever the connection
            // state. Otherwise a connectStatus of 1 shows the ff5b3c circle with tips_01, and any
            // other value hides the status row.
            if (status == 1) {
                holder.getView(R.id.rl_status).setVisibility(View.VISIBLE);
                connectStatusView.setBackground(resources.getDrawable(R.drawable.shape_9b9b9b_circle_bg));
                holder.setText(R.id.tv_status, resources.getString(R.string.setting_printer_common_status_tips_02));

            } else {
                if (model.getConnectStatus() == 1) {
                    holder.getView(R.id.rl_status).setVisibility(View.VISIBLE);
                    connectStatusView.setBackground(resources.getDrawable(R.drawable.shape_ff5b3c_circle_bg));
                    holder.setText(R.id.tv_status, resources.getString(R.string.setting_printer_common_status_tips_01));
                } else {
                    holder.getView(R.id.rl_status).setVisibility(View.GONE);
                }
            }
        }

        /**
         * Receives the clicked view, the row's configuration and its adapter position.
         */
        protected abstract void onItemClick(View v, TicketPrinterCfgModel config, int index);
    }

    /**
     * Each add button checks the ticket printer permission, then opens the matching editor with a
     * null model, which puts it in add mode.
     */
    private void onAddPrinterClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add_bluetooth_printer:
                if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.SETTING_USE_TICKET_PRINTER)) {
                    UserPermissionManager.showPermissionDenied(context);
                    return;
                }
                start(SettingEditBluetoothPrinterFragment.newInstance((TicketPrinterCfgModel) null));
                break;
            case R.id.bt_add_net_printer:
                if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.SETTING_USE_TICKET_PRINTER)) {
                    UserPermissionManager.showPermissionDenied(context);
                    return;
                }
                start(SettingEditNetworkPrinterFragment.newInstance((TicketPrinterCfgModel) null));
                break;
            case R.id.bt_add_serial_printer:
                if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.SETTING_USE_TICKET_PRINTER)) {
                    UserPermissionManager.showPermissionDenied(context);
                    return;
                }
                start(SettingEditSerialPrinterFragment.newInstance((TicketPrinterCfgModel) null));
                break;
            case R.id.bt_add_usb_printer:
                if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.SETTING_USE_TICKET_PRINTER)) {
                    UserPermissionManager.showPermissionDenied(context);
                    return;
                }
                start(SettingEditUsbPrinterFragmentV2.newInstance((TicketPrinterCfgModel) null));
                break;
            default:
                break;
        }
    }

    private void openPrinterEditor(TicketPrinterCfgModel model) {
        // A configuration missing its connection feature or its print count model cannot be
        // opened.
        if (model == null || model.getDevConnFeature() == null || model.getPrintCountModel() == null) {
            return;
        }
        DevConnFeature devConnFeature = model.getDevConnFeature();

        // Connection types 5, 3, 2 and 1 open the Bluetooth, network, serial and USB editors; any
        // other type does nothing.
        switch (devConnFeature.getType()) {
            case 5:
                start(SettingEditBluetoothPrinterFragment.newInstance(model));
                break;
            case 3:
                start(SettingEditNetworkPrinterFragment.newInstance(model));
                break;
            case 2:
                start(SettingEditSerialPrinterFragment.newInstance(model));
                break;
            case 1:
                start(SettingEditUsbPrinterFragmentV2.newInstance(model));
                break;
            default:
                break;
        }
    }
}
